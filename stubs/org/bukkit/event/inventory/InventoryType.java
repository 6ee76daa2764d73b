// Stand-in for Bukkit 1.20's InventoryType: only what InventoryClickEvent's constructor names.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST;

    public enum SlotType {
        CONTAINER
    }
}
