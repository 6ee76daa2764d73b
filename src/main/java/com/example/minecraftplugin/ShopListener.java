package com.example.minecraftplugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Turns clicks in the shop menus into actions: a category's icon in the main menu opens its menu, and
 * an item in a category menu is bought.
 */
public class ShopListener implements Listener {
    private final MinecraftPlugin plugin;

    public ShopListener(MinecraftPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The menus are told apart by their titles: the main menu has the gui title, a category menu the
     * gui title, " - " and the category's name. Every click while either is open is cancelled, so
     * nothing moves into or out of a menu.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        ShopManager shopManager = plugin.getShopManager();
        String title = event.getView().getTitle();
        boolean mainMenu = title.equals(shopManager.getGuiTitle());
        if (!mainMenu && !title.startsWith(shopManager.getGuiTitle() + " - ")) return;
        event.setCancelled(true);

        // Raw slots past the menu are the player's own inventory, which buys and opens nothing
        if (!(event.getWhoClicked() instanceof Player player)
                || event.getRawSlot() >= event.getView().getTopInventory().getSize()) return;

        if (mainMenu) {
            ShopCategory category = shopManager.getCategoryAt(event.getRawSlot());
            if (category != null) {
                shopManager.openCategoryMenu(player, category.getId());
            }
            return;
        }

        ItemStack item = event.getCurrentItem();
        if (item == null || item.getType() == Material.AIR) return;

        // As the menu's lore says: shift-click buys 32, right-click 64 and left-click 1
        if (event.isShiftClick()) {
            shopManager.handlePurchase(player, item.getType(), 32);
        } else if (event.isRightClick()) {
            shopManager.handlePurchase(player, item.getType(), 64);
        } else if (event.isLeftClick()) {
            shopManager.handlePurchase(player, item.getType(), 1);
        }
    }
}
