// Stand-in for Bukkit 1.20's InventoryView: only the members used here.
package org.bukkit.inventory;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract String getTitle();
}
