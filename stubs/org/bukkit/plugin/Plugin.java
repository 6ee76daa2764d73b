// Stand-in for Bukkit 1.20's Plugin.
package org.bukkit.plugin;

public interface Plugin {
}
