// Stand-in for Bukkit 1.20's Permissible: only the members this plug-in calls.
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String name);
}
