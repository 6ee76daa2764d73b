// Stand-in for Bukkit 1.20's OfflinePlayer: only the members the stand-in economy calls.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
