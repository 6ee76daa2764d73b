// Stand-in for Bukkit 1.20's ServicesManager: only the members this plug-in calls.
package org.bukkit.plugin;

public interface ServicesManager {
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
