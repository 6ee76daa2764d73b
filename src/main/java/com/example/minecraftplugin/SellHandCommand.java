/*
 * Player command that sells the stack in the main hand, or part of it, to the shop. After the
 * permission and empty-hand checks it finds a sell price for the held material with findSellPrice,
 * which walks the same config tree as the inventory sell command. It settles the amount from an
 * optional argument, shrinks the held stack, deposits price times amount through the plugin's
 * economy and sends a success message built from a config template.
 */
package com.example.minecraftplugin;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SellHandCommand implements CommandExecutor {
    private final MinecraftPlugin plugin;

    public SellHandCommand(MinecraftPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players have a main hand to sell from.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;

        // Check permission
        if (!player.hasPermission("sampleshop.sell")) {
            // The fallback text has no %prefix%, so a prefix appears only if the configured
            // message contains the placeholder.
            String noPermMsg = plugin.getConfig().getString("messages.no-permission", "§cYou don't have permission to do that!");
            player.sendMessage(noPermMsg.replace("%prefix%", plugin.getConfig().getString("messages.prefix", "§8[§6Shop§8] §7")));
            return true;
        }

        ItemStack handItem = player.getInventory().getItemInMainHand();
        // An empty hand reports as type AIR, and there is nothing to price.
        if (handItem.getType() == Material.AIR) {
            player.sendMessage(plugin.getConfig().getString("messages.prefix", "§8[§6Shop§8] §7") + "§cYou must be holding an item to sell!");
            return true;
        }

        // Find the item in shop config
        double sellPrice = findSellPrice(handItem.getType());
        // Unpriced items are refused before any change, so the stack and balance stay as they
        // were.
        if (sellPrice <= 0) {
            String invalidItemMsg = plugin.getConfig().getString("messages.invalid-item", "%prefix%§cYou cannot sell this item!");
            player.sendMessage(invalidItemMsg.replace("%prefix%", plugin.getConfig().getString("messages.prefix", "§8[§6Shop§8] §7")));
            return true;
        }

        // Calculate total price for amount being sold
        int amount = handItem.getAmount();
        // A requested amount is used only if it is between 1 and the stack size; e.g. holding 64,
        // "10" sells 10, while "100", "0" or "abc" sell all 64.
        if (args.length > 0) {
            try {
                int requestedAmount = Integer.parseInt(args[0]);
                if (requestedAmount > 0 && requestedAmount <= amount) {
                    amount = requestedAmount;
                }
            } catch (NumberFormatException e) {
                // Invalid amount, sell all instead
            }
        }

        // E.g. 10 items at sell-price 2.5 give 25.0, shown as "25.00".
        double totalPrice = sellPrice * amount;

        // Taken before the stack may become empty and turn into air
        String itemName = handItem.getType().name();

        // Remove items from player's inventory
        handItem.setAmount(handItem.getAmount() - amount);

        // Give money to player
        plugin.getEconomy().depositPlayer(player, totalPrice);

        // The default template includes %item%, which is filled with the material's enum name,
        // e.g. "Sold 10x DIAMOND for $25.00!".
        String successMsg = plugin.getConfig().getString("messages.sell-success", "%prefix%§aSold %amount%x %item% for $%price%!");
        successMsg = successMsg.replace("%prefix%", plugin.getConfig().getString("messages.prefix", "§8[§6Shop§8] §7"))
                .replace("%amount%", String.valueOf(amount))
                .replace("%item%", itemName)
                .replace("%price%", String.format("%.2f", totalPrice));
        player.sendMessage(successMsg);

        return true;
    }

    /**
     * Walks categories and then their items in key order, and returns the sell-price of the first
     * entry whose material resolves to the held type. It returns 0 when nothing matches, which the
     * caller treats as unsellable.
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
                    return item.getDouble("sell-price", 0);
                }
            }
        }

        return 0;
    }
}
