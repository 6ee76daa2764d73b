// Stand-in for Bukkit 1.20's PlayerInventory: only the members this plug-in calls.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInMainHand();
}
