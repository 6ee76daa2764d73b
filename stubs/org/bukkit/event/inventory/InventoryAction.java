// Stand-in for Bukkit 1.20's InventoryAction: only what the stand-in server's clicks do.
package org.bukkit.event.inventory;

public enum InventoryAction {
    PICKUP_ALL
}
