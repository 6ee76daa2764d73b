// Stand-in for Bukkit 1.20's PluginManager: only the members this plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void disablePlugin(Plugin plugin);

    void registerEvents(Listener listener, Plugin plugin);
}
