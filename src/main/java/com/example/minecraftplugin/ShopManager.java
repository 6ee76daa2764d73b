/*
 * Builds the shop chest menus and carries out buy and sell transactions against the plugin's
 * config and economy. The constructor reads the title, row count and category list once. The menus
 * and price lookups read item entries from the live config on each call, but the price lookups
 * search only the categories captured at construction. openMainMenu places filler, info book,
 * category icons and balance in that order, so later items overwrite earlier ones. handlePurchase
 * and handleSale share a per-player, per-material cooldown map that is written only after a
 * successful transaction.
 */
package com.example.minecraftplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopManager {
    private final MinecraftPlugin plugin;
    /**
     * Maps each category id from the config to its parsed menu entry. It is filled once by
     * loadCategories and iterated in HashMap order, which has no fixed relation to config order.
     */
    private final Map<String, ShopCategory> categories;
    private final String guiTitle;
    private final int rows;
    /**
     * Holds the last successful transaction time in milliseconds, keyed by player name and
     * material name, e.g. "<name>:DIAMOND". Buying and selling the same material share one entry,
     * and entries are never removed.
     */
    private final Map<String, Long> lastTransaction;
    /**
     * A request is rejected while less than this many milliseconds have passed since the key's
     * last success. With a last success at 1000, a request at 1300 fails and one at 1500 passes.
     */
    private static final long TRANSACTION_COOLDOWN = 500; // 500ms cooldown

    public ShopManager(MinecraftPlugin plugin) {
        this.plugin = plugin;
        this.categories = new HashMap<>();
        this.guiTitle = plugin.getConfig().getString("settings.gui-title", "§6§lShop");
        // Menus are rows times 9 slots, so the default of 6 gives 54.
        this.rows = plugin.getConfig().getInt("settings.rows", 6);
        this.lastTransaction = new HashMap<>();
        // Runs last so that the fields above are already set; the categories are fixed from here
        // on.
        loadCategories();
    }

    private void loadCategories() {
        ConfigurationSection categoriesSection = plugin.getConfig().getConfigurationSection("categories");
        // Without a categories section the shop has no categories, and every price lookup returns
        // 0.
        if (categoriesSection == null) return;

        for (String categoryId : categoriesSection.getKeys(false)) {
            ConfigurationSection categorySection = categoriesSection.getConfigurationSection(categoryId);
            if (categorySection == null) continue;

            String name = categorySection.getString("name");
            // valueOf needs the exact enum constant name; an unknown name throws
            // IllegalArgumentException out of the constructor.
            Material icon = Material.valueOf(categorySection.getString("icon", "CHEST"));
            // The slot defaults to 0 and is not checked against the menu size or against other
            // categories.
            int slot = categorySection.getInt("slot", 0);

            categories.put(categoryId, new ShopCategory(categoryId, name, icon, slot));
        }
    }

    public String getGuiTitle() {
        return guiTitle;
    }

    /**
     * Returns the category whose icon the main menu shows at this slot, or null. As in openMainMenu,
     * the later of two categories that share a slot wins.
     */
    public ShopCategory getCategoryAt(int slot) {
        ShopCategory found = null;
        for (ShopCategory category : categories.values()) {
            if (category.getSlot() == slot) {
                found = category;
            }
        }
        return found;
    }

    public void openMainMenu(Player player) {
        Inventory inventory = Bukkit.createInventory(null, rows * 9, guiTitle);
        
        // Fill every slot with glass panes
        ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        if (fillerMeta != null) {
            // A single space makes the panes show a blank name.
            fillerMeta.setDisplayName(" ");
            filler.setItemMeta(fillerMeta);
        }
        // The same filler stack goes into each slot; the setItem calls below replace individual
        // slots.
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, filler);
        }

        // Add info book with proper lore
        ItemStack info = new ItemStack(Material.BOOK);
        ItemMeta infoMeta = info.getItemMeta();
        if (infoMeta != null) {
            infoMeta.setDisplayName("§6§lShop Information");
            List<String> lore = new ArrayList<>();
            lore.add("§7Welcome to the server shop!");
            lore.add("§7Here you can buy and sell items.");
            lore.add("");
            lore.add("§e§lHow to use:");
            lore.add("§7• Click on any category to view items");
            lore.add("§7• Left-click to buy 1 item");
            lore.add("§7• Right-click to buy 64 items");
            lore.add("§7• Shift-click to buy 32 items");
            lore.add("");
            lore.add("§e§lCommands:");
            lore.add("§7/shop §f- Open this menu");
            lore.add("§7/sell §f- Sell items from inventory");
            lore.add("§7/sellhand §f- Sell item in your hand");
            infoMeta.setLore(lore);
            info.setItemMeta(infoMeta);
        }
        // Slot 4 is the middle of the top row. A category configured at slot 4 is placed after
        // this and replaces the book.
        inventory.setItem(4, info);

        // Add categories with descriptions
        for (ShopCategory category : categories.values()) {
            ItemStack icon = new ItemStack(category.getIcon());
            ItemMeta meta = icon.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(category.getName());
                List<String> lore = new ArrayList<>();
                lore.add("");
                lore.add("§7Click to view items in this category");
                
                // Add category-specific descriptions
                switch (category.getId()) {
                    case "common_blocks":
                        lore.add("§7Contains basic building materials");
                        lore.add("§7Perfect for starting your builds");
                        break;
                    case "uncommon_blocks":
                        lore.add("§7Contains decorative blocks");
                        lore.add("§7Great for detailed builds");
                        break;
                    case "rare_blocks":
                        lore.add("§7Contains valuable blocks");
                        lore.add("§7Show off your wealth!");
                        break;
                    case "tools":
                        lore.add("§7Contains various tools");
                        lore.add("§7From iron to netherite");
                        break;
                    case "combat":
                        lore.add("§7Contains weapons and armor");
                        lore.add("§7Prepare for battle!");
                        break;
                    case "rare_items":
                        lore.add("§7Contains special items");
                        lore.add("§7The rarest items available!");
                        break;
                    case "enchanted_books":
                        lore.add("§7Contains powerful enchantments");
                        lore.add("§7Upgrade your gear!");
                        break;
                }
                
                meta.setLore(lore);
                icon.setItemMeta(meta);
            }
            // Categories that share a slot overwrite each other in iteration order, which matches
            // the last-wins rule of getCategoryAt.
            inventory.setItem(category.getSlot(), icon);
        }

        // Add player's balance with proper lore
        ItemStack balance = new ItemStack(Material.GOLD_INGOT);
        ItemMeta balanceMeta = balance.getItemMeta();
        if (balanceMeta != null) {
            balanceMeta.setDisplayName("§6§lYour Balance");
            List<String> lore = new ArrayList<>();
            // The balance is read once when the menu opens and is not refreshed while it stays
            // open.
            lore.add("§7Current Balance: §a$" + String.format("%.2f", plugin.getEconomy().getBalance(player)));
            balanceMeta.setLore(lore);
            balance.setItemMeta(balanceMeta);
        }
        // Set last, so it replaces anything in the centre of the bottom row, e.g. slot 49 when rows
        // is 6.
        inventory.setItem(rows * 9 - 5, balance);

        player.openInventory(inventory);
    }

    public void openCategoryMenu(Player player, String categoryId) {
        // Item entries come from the live config on each call, so any id with a section works, not
        // just those in the categories map. An unknown id returns without a message.
        ConfigurationSection category = plugin.getConfig().getConfigurationSection("categories." + categoryId);
        if (category == null) return;

        String categoryName = category.getString("name", "Category");
        Inventory inventory = Bukkit.createInventory(null, rows * 9, guiTitle + " - " + categoryName);
        
        ConfigurationSection items = category.getConfigurationSection("items");
        if (items != null) {
            for (String itemId : items.getKeys(false)) {
                ConfigurationSection itemSection = items.getConfigurationSection(itemId);
                if (itemSection == null) continue;

                // An unknown material name is skipped, as the price lookups skip it.
                Material material = Material.matchMaterial(itemSection.getString("material", "STONE"));
                if (material == null) continue;
                double buyPrice = itemSection.getDouble("buy-price", 0);
                double sellPrice = itemSection.getDouble("sell-price", 0);
                // Items without a slot all go to slot 0, and each one overwrites the last.
                int slot = itemSection.getInt("slot", 0);

                ItemStack item = new ItemStack(material);
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    // For example, DIAMOND_BLOCK is shown as DIAMOND BLOCK.
                    meta.setDisplayName("§f" + material.name().replace("_", " "));
                    List<String> lore = new ArrayList<>();
                    lore.add("§7Buy Price: §a$" + String.format("%.2f", buyPrice));
                    lore.add("§7Sell Price: §a$" + String.format("%.2f", sellPrice));
                    lore.add("");
                    lore.add("§eLeft-click to buy 1");
                    lore.add("§eRight-click to buy 64");
                    lore.add("§eShift-click to buy 32");
                    meta.setLore(lore);
                    item.setItemMeta(meta);
                }
                inventory.setItem(slot, item);
            }
        }

        player.openInventory(inventory);
    }

    /**
     * Returns true only when the money was withdrawn and every item was added.
     */
    public boolean handlePurchase(Player player, Material material, int amount) {
        // Check transaction cooldown
        String key = player.getName() + ":" + material.name();
        long lastTime = lastTransaction.getOrDefault(key, 0L);
        long currentTime = System.currentTimeMillis();
        
        // With no entry the last time is 0, so the first transaction for a key always passes this
        // check.
        if (currentTime - lastTime < TRANSACTION_COOLDOWN) {
            player.sendMessage("§cPlease wait a moment before making another transaction!");
            return false;
        }
        
        double price = findBuyPrice(material);
        // Unlisted materials and prices of 0 or below fail here with no message to the player.
        if (price <= 0) return false;

        // For example, a price of 2.5 and an amount of 64 cost 160.00.
        double totalCost = price * amount;
        if (!plugin.getEconomy().has(player, totalCost)) {
            String insufficientFundsMsg = plugin.getConfig().getString("messages.insufficient-funds", "§cYou don't have enough money!");
            player.sendMessage(insufficientFundsMsg);
            return false;
        }

        // Check if player has inventory space
        if (player.getInventory().firstEmpty() == -1) {
            String inventoryFullMsg = plugin.getConfig().getString("messages.inventory-full", "§cYour inventory is full!");
            player.sendMessage(inventoryFullMsg);
            return false;
        }

        // Withdraw money first
        plugin.getEconomy().withdrawPlayer(player, totalCost);
        
        // Give items
        ItemStack boughtItem = new ItemStack(material, amount);
        // addItem returns the stacks it could not place; an empty map means every item was added.
        HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(boughtItem);
        
        if (!leftover.isEmpty()) {
            // If items couldn't be added, refund the money
            int refundAmount = 0;
            for (ItemStack item : leftover.values()) {
                refundAmount += item.getAmount();
            }
            // Only the unplaced part is refunded, at the unit price: 14 left of 64 at 2.5 refunds
            // 35.00. The cooldown is not recorded on this path.
            double refund = price * refundAmount;
            plugin.getEconomy().depositPlayer(player, refund);
            player.sendMessage("§cCouldn't give all items! Refunded $" + String.format("%.2f", refund));
            return false;
        }

        // Update last transaction time
        lastTransaction.put(key, currentTime);

        String successMsg = plugin.getConfig().getString("messages.purchase-success", 
            "§aSuccessfully purchased %amount%x %item% for $%price%!");
        // With the default message, 64 DIAMOND at 2.5 each reads "Successfully purchased 64x
        // DIAMOND for $160.00!".
        successMsg = successMsg.replace("%amount%", String.valueOf(amount))
                             .replace("%item%", material.name())
                             .replace("%price%", String.format("%.2f", totalCost));
        player.sendMessage(successMsg);
        return true;
    }

    /**
     * Sells the whole given stack at its configured sell price and returns true on success.
     */
    public boolean handleSale(Player player, ItemStack item) {
        // Null or air stacks return false with no message.
        if (item == null || item.getType() == Material.AIR) return false;
        
        // Check transaction cooldown
        String itemName = item.getType().name();
        String key = player.getName() + ":" + itemName;
        long lastTime = lastTransaction.getOrDefault(key, 0L);
        long currentTime = System.currentTimeMillis();
        
        if (currentTime - lastTime < TRANSACTION_COOLDOWN) {
            player.sendMessage("§cPlease wait a moment before making another transaction!");
            return false;
        }
        
        double price = findSellPrice(item.getType());
        if (price <= 0) {
            String invalidItemMsg = plugin.getConfig().getString("messages.invalid-item", "§cYou cannot sell this item!");
            player.sendMessage(invalidItemMsg);
            return false;
        }

        int amount = item.getAmount();
        // For example, 32 items at 0.5 each pay 16.00.
        double totalPrice = price * amount;
        
        // Remove items first
        item.setAmount(0);
        
        // Then give money
        plugin.getEconomy().depositPlayer(player, totalPrice);
        
        // Update last transaction time
        lastTransaction.put(key, currentTime);

        String successMsg = plugin.getConfig().getString("messages.sell-success", 
            "§aSold %amount%x %item% for $%price%!");
        successMsg = successMsg.replace("%amount%", String.valueOf(amount))
                             .replace("%item%", itemName)
                             .replace("%price%", String.format("%.2f", totalPrice));
        player.sendMessage(successMsg);
        return true;
    }

    /**
     * Returns the buy price of the first entry whose material matches, or 0 when none does.
     * Categories are searched in HashMap order, so a material listed in two categories may take
     * either price.
     */
    private double findBuyPrice(Material material) {
        for (String categoryId : categories.keySet()) {
            ConfigurationSection items = plugin.getConfig().getConfigurationSection("categories." + categoryId + ".items");
            if (items == null) continue;

            for (String itemId : items.getKeys(false)) {
                ConfigurationSection item = items.getConfigurationSection(itemId);
                if (item == null) continue;

                // An empty or unknown name gives null, which never equals a real material, so such
                // entries are skipped.
                Material itemMaterial = Material.matchMaterial(item.getString("material", ""));
                if (material == itemMaterial) {
                    return item.getDouble("buy-price", 0);
                }
            }
        }
        return 0;
    }

    /**
     * Uses the same search as findBuyPrice but reads sell-price. A missing sell-price gives 0,
     * which handleSale treats as not sellable.
     */
    private double findSellPrice(Material material) {
        for (String categoryId : categories.keySet()) {
            ConfigurationSection items = plugin.getConfig().getConfigurationSection("categories." + categoryId + ".items");
            if (items == null) continue;

            for (String itemId : items.getKeys(false)) {
                ConfigurationSection item = items.getConfigurationSection(itemId);
                if (item == null) continue;

                Material itemMaterial = Material.matchMaterial(item.getString("material", ""));
                if (material == itemMaterial) {
                    return item.getDouble("sell-price", 0);
                }
            }
        }
        return 0;
    }
}
