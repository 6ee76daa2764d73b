// Stand-in for Bukkit 1.20's InventoryHolder.
package org.bukkit.inventory;

public interface InventoryHolder {
}
