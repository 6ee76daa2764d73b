// Stand-in for Bukkit 1.20's InventoryView: only the members used here.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract String getTitle();

    public Inventory getInventory(int rawSlot) {
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    // Past the top inventory come the player's 27 main slots, then the hotbar (slots 0 to 8)
    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        return rawSlot < top ? rawSlot : (rawSlot - top + 9) % 36;
    }

    public ItemStack getItem(int slot) {
        return getInventory(slot).getItem(convertSlot(slot));
    }

    public void setItem(int slot, ItemStack item) {
        getInventory(slot).setItem(convertSlot(slot), item);
    }
}
