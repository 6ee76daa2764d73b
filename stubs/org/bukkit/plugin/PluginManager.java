// Stand-in for Bukkit 1.20's PluginManager: only the members this plug-in calls.
package org.bukkit.plugin;

public interface PluginManager {
    void disablePlugin(Plugin plugin);
}
