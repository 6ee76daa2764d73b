/*
 * Player command that sells inventory items back to the shop and pays for them. onCommand checks
 * the sell permission and scans the inventory slot by slot. For each stack it looks up a sell
 * price with findSellPrice, clears the slot and adds up the money and item count. With no argument
 * it stops after the first sellable stack; "all" sells every sellable stack. It makes one economy
 * deposit for the total, then sends a message built from config templates with placeholders.
 */
package com.example.minecraftplugin;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SellCommand implements CommandExecutor {
    private final MinecraftPlugin plugin;

    public SellCommand(MinecraftPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players have an inventory to sell from.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;

        // Check permission
        if (!player.hasPermission("sampleshop.sell")) {
            // The default text has no %prefix% placeholder, so the prefix is only added when the
            // configured message includes one.
            String noPermMsg = plugin.getConfig().getString("messages.no-permission", "§cYou don't have permission to do that!");
            player.sendMessage(noPermMsg.replace("%prefix%", plugin.getConfig().getString("messages.prefix", "§8[§6Shop§8] §7")));
            return true;
        }

        // Check if trying to sell all items
        boolean sellAll = args.length > 0 && args[0].equalsIgnoreCase("all");
        // Totals for all stacks sold in this call; they decide between the success and the
        // "nothing to sell" message.
        double totalEarnings = 0;
        int totalItems = 0;

        // Get player's inventory contents
        ItemStack[] contents = player.getInventory().getContents();
        
        // Loops by index so the same index i can clear the matching slot with setItem.
        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (item == null || item.getType() == Material.AIR) {
                continue;
            }

            // Find if this item can be sold
            double sellPrice = findSellPrice(item.getType());
            // A material that is not listed, or has a zero or negative sell-price, is left in the
            // inventory.
            if (sellPrice <= 0) {
                continue;
            }

            int amount = item.getAmount();
            // The whole stack is sold at once; e.g. 32 wheat at 0.5 gives 16.0.
            double itemTotal = sellPrice * amount;

            // Remove items from inventory
            player.getInventory().setItem(i, null);

            totalEarnings += itemTotal;
            totalItems += amount;

            // Without the "all" argument, only the first sellable stack in slot order is sold.
            if (!sellAll) {
                break;
            }
        }

        // The deposit happens once for the summed total, and only if something was removed.
        if (totalItems > 0) {
            // Give money to player
            plugin.getEconomy().depositPlayer(player, totalEarnings);

            // %item% is filled with the word "items" because one sale can mix materials; %price%
            // is rounded to two decimals, e.g. 16.0 becomes "16.00".
            String successMsg = plugin.getConfig().getString("messages.sell-success", "%prefix%§aSold %amount%x items for $%price%!");
            successMsg = successMsg.replace("%prefix%", plugin.getConfig().getString("messages.prefix", "§8[§6Shop§8] §7"))
                    .replace("%amount%", String.valueOf(totalItems))
                    .replace("%item%", "items")
                    .replace("%price%", String.format("%.2f", totalEarnings));
            player.sendMessage(successMsg);
        } else {
            String invalidItemMsg = plugin.getConfig().getString("messages.invalid-item", "%prefix%§cYou don't have any items that can be sold!");
            player.sendMessage(invalidItemMsg.replace("%prefix%", 
                plugin.getConfig().getString("messages.prefix", "§8[§6Shop§8] §7")));
        }

        return true;
    }

    /**
     * Walks every category and item entry in key order and returns the sell-price of the first
     * entry whose material resolves to the given type. It returns 0 when there is no match;
     * callers treat that as unsellable.
     */
    private double findSellPrice(Material material) {
        ConfigurationSection categoriesSection = plugin.getConfig().getConfigurationSection("categories");
        if (categoriesSection == null) return 0;

        for (String categoryId : categoriesSection.getKeys(false)) {
            ConfigurationSection category = categoriesSection.getConfigurationSection(categoryId);
            if (category == null) continue;

            ConfigurationSection items = category.getConfigurationSection("items");
            if (items == null) continue;

            for (String itemId : items.getKeys(false)) {
                ConfigurationSection item = items.getConfigurationSection(itemId);
                if (item == null) continue;

                Material itemMaterial = Material.matchMaterial(item.getString("material", ""));
                if (itemMaterial == material) {
                    // An entry without sell-price yields 0, so a matching entry that lacks it
                    // still blocks the sale.
                    return item.getDouble("sell-price", 0);
                }
            }
        }

        return 0;
    }
}
