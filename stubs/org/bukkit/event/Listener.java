// Stand-in for Bukkit 1.20's Listener.
package org.bukkit.event;

public interface Listener {
}
