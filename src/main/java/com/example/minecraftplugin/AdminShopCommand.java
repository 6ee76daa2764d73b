/*
 * Admin command that edits the shop's item catalogue in the plugin config, with tab completion for
 * its arguments. onCommand checks the admin permission, then sends the first argument to one
 * handler per subcommand: setprice, additem, removeitem or reload. Every handler that changes data
 * works on the live config tree under "categories.<category>.items.<item>". It then saves the
 * config to disk and reloads it, so the file and memory agree before the next command. Tab
 * completion reads the same tree, suggesting category keys and then item keys for the category
 * already typed.
 */
package com.example.minecraftplugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class AdminShopCommand implements CommandExecutor, TabCompleter {
    /**
     * Plugin whose config holds the shop catalogue and is saved or reloaded by every handler.
     */
    private final MinecraftPlugin plugin;

    public AdminShopCommand(MinecraftPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // This one check covers every subcommand, including reload and help. Returning true stops
        // Bukkit from also printing the command's usage text.
        if (!sender.hasPermission("sampleshop.admin")) {
            sender.sendMessage("§cYou don't have permission to use this command!");
            return true;
        }

        if (args.length < 1) {
            sendHelp(sender);
            return true;
        }

        // Subcommands match in any case, so "SetPrice" works too; an unknown word falls back to
        // the help text.
        switch (args[0].toLowerCase()) {
            case "setprice":
                handleSetPrice(sender, args);
                break;
            case "additem":
                handleAddItem(sender, args);
                break;
            case "removeitem":
                handleRemoveItem(sender, args);
                break;
            case "reload":
                handleReload(sender);
                break;
            default:
                sendHelp(sender);
        }

        return true;
    }

    private void handleSetPrice(CommandSender sender, String[] args) {
        // The subcommand word counts as an argument, so a valid call has exactly five, e.g.
        // "setprice ores diamond 100 50".
        if (args.length != 5) {
            sender.sendMessage("§cUsage: /ashop setprice <category> <item> <buy_price> <sell_price>");
            return;
        }

        String category = args[1];
        String item = args[2];
        double buyPrice, sellPrice;

        try {
            // Both prices are parsed before the sign check, so a bad format in either one rejects
            // the command; zero is allowed.
            buyPrice = Double.parseDouble(args[3]);
            sellPrice = Double.parseDouble(args[4]);

            if (buyPrice < 0 || sellPrice < 0) {
                sender.sendMessage("§cPrices cannot be negative!");
                return;
            }
        } catch (NumberFormatException e) {
            sender.sendMessage("§cInvalid price format! Use numbers only.");
            return;
        }

        // Update the config
        ConfigurationSection categorySection = plugin.getConfig().getConfigurationSection("categories." + category);
        if (categorySection == null) {
            sender.sendMessage("§cCategory '" + category + "' not found!");
            return;
        }

        // Only an existing item can be repriced; this handler never creates category or item
        // entries.
        ConfigurationSection itemSection = categorySection.getConfigurationSection("items." + item);
        if (itemSection == null) {
            sender.sendMessage("§cItem '" + item + "' not found in category '" + category + "'!");
            return;
        }

        itemSection.set("buy-price", buyPrice);
        itemSection.set("sell-price", sellPrice);

        // The write to disk must come first, because reloadConfig rereads the file and would
        // discard edits that were not saved.
        plugin.saveConfig();
        plugin.reloadConfig();

        sender.sendMessage("§aSuccessfully updated prices for " + item + " in category " + category);
        sender.sendMessage("§aBuy Price: $" + buyPrice + " | Sell Price: $" + sellPrice);
    }

    private void handleAddItem(CommandSender sender, String[] args) {
        // Player-only because the new entry's material is taken from the sender's main-hand item.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return;
        }

        if (args.length != 5) {
            sender.sendMessage("§cUsage: /ashop additem <category> <item_id> <buy_price> <sell_price>");
            return;
        }

        Player player = (Player) sender;
        String category = args[1];
        String itemId = args[2];
        double buyPrice, sellPrice;

        try {
            buyPrice = Double.parseDouble(args[3]);
            sellPrice = Double.parseDouble(args[4]);

            if (buyPrice < 0 || sellPrice < 0) {
                sender.sendMessage("§cPrices cannot be negative!");
                return;
            }
        } catch (NumberFormatException e) {
            sender.sendMessage("§cInvalid price format! Use numbers only.");
            return;
        }

        // Get the category section
        ConfigurationSection categorySection = plugin.getConfig().getConfigurationSection("categories." + category);
        if (categorySection == null) {
            sender.sendMessage("§cCategory '" + category + "' not found!");
            return;
        }

        // The category is checked first, so a wrong category name is reported even when the hand
        // is empty.
        if (player.getInventory().getItemInMainHand().getType() == Material.AIR) {
            sender.sendMessage("§cYou must be holding an item to add!");
            return;
        }

        // A category with no "items" section gets an empty one, so the first item can be added to
        // it.
        ConfigurationSection itemsSection = categorySection.getConfigurationSection("items");
        if (itemsSection == null) {
            itemsSection = categorySection.createSection("items");
        }

        // Find the next available slot
        int nextSlot = 0;
        // nextSlot ends one past the highest slot in use; e.g. slots 0, 4 and 2 give 5, and an
        // empty category gives 0. An entry without a slot counts as slot 0.
        for (String key : itemsSection.getKeys(false)) {
            int slot = itemsSection.getConfigurationSection(key).getInt("slot", 0);
            if (slot >= nextSlot) {
                nextSlot = slot + 1;
            }
        }

        // Add the new item
        ConfigurationSection newItem = itemsSection.createSection(itemId);
        // Only the held item's material enum name (e.g. "DIAMOND") is stored; its amount and any
        // other stack data are not.
        newItem.set("material", player.getInventory().getItemInMainHand().getType().name());
        newItem.set("buy-price", buyPrice);
        newItem.set("sell-price", sellPrice);
        newItem.set("slot", nextSlot);

        // Save and reload config
        plugin.saveConfig();
        plugin.reloadConfig();

        sender.sendMessage("§aSuccessfully added new item to shop:");
        sender.sendMessage("§aCategory: " + category);
        sender.sendMessage("§aItem: " + itemId);
        sender.sendMessage("§aBuy Price: $" + buyPrice);
        sender.sendMessage("§aSell Price: $" + sellPrice);
        sender.sendMessage("§aSlot: " + nextSlot);
    }

    private void handleRemoveItem(CommandSender sender, String[] args) {
        // Expects exactly "removeitem <category> <item_id>", three arguments including the
        // subcommand.
        if (args.length != 3) {
            sender.sendMessage("§cUsage: /ashop removeitem <category> <item_id>");
            return;
        }

        String category = args[1];
        String itemId = args[2];

        // Get the category section
        ConfigurationSection categorySection = plugin.getConfig().getConfigurationSection("categories." + category);
        if (categorySection == null) {
            sender.sendMessage("§cCategory '" + category + "' not found!");
            return;
        }

        ConfigurationSection itemsSection = categorySection.getConfigurationSection("items");
        // Reports a missing "items" section and a missing item id with the same message.
        if (itemsSection == null || !itemsSection.contains(itemId)) {
            sender.sendMessage("§cItem '" + itemId + "' not found in category '" + category + "'!");
            return;
        }

        // Remove the item
        itemsSection.set(itemId, null);

        // Setting the key to null just above removed the entry from the in-memory section; saving
        // then reloading writes that removal to disk.
        plugin.saveConfig();
        plugin.reloadConfig();

        sender.sendMessage("§aSuccessfully removed item '" + itemId + "' from category '" + category + "'");
    }

    private void handleReload(CommandSender sender) {
        // Rereads the file as it stands, so any change made in memory but not yet saved is lost;
        // the new values are not checked.
        plugin.reloadConfig();
        sender.sendMessage("§aShop configuration reloaded successfully!");
    }

    /**
     * Sent for a bare "/ashop" and for any unknown subcommand.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage("§6Shop Admin Commands:");
        sender.sendMessage("§7/ashop setprice <category> <item> <buy_price> <sell_price> §f- Set item prices");
        sender.sendMessage("§7/ashop additem <category> <item_id> <buy_price> <sell_price> §f- Add new item (hold item)");
        sender.sendMessage("§7/ashop removeitem <category> <item> §f- Remove an item");
        sender.sendMessage("§7/ashop reload §f- Reload shop configuration");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Senders without the admin permission get no suggestions at all.
        if (!sender.hasPermission("sampleshop.admin")) {
            return new ArrayList<>();
        }

        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            completions.addAll(Arrays.asList("setprice", "additem", "removeitem", "reload"));
        }
        else if (args.length == 2 && !args[0].equalsIgnoreCase("reload")) {
            // Suggest categories
            ConfigurationSection categories = plugin.getConfig().getConfigurationSection("categories");
            // Any subcommand except reload gets the top-level category keys as its second
            // argument.
            if (categories != null) {
                completions.addAll(categories.getKeys(false));
            }
        }
        else if (args.length == 3 && (args[0].equalsIgnoreCase("setprice") || args[0].equalsIgnoreCase("removeitem"))) {
            // Suggest items in the selected category
            String category = args[1];
            // Uses the category already typed; an unknown category yields no suggestions.
            ConfigurationSection items = plugin.getConfig().getConfigurationSection("categories." + category + ".items");
            if (items != null) {
                completions.addAll(items.getKeys(false));
            }
        }
        else if (args.length == 3 && args[0].equalsIgnoreCase("additem") && sender instanceof Player player) {
            // Get the material of the item in the player's hand
            Material heldMaterial = player.getInventory().getItemInMainHand().getType();
            // With an empty hand nothing is suggested; otherwise the held material in lower case,
            // e.g. "diamond_sword".
            if (heldMaterial != Material.AIR) {
                // Suggest the material name as the item ID
                completions.add(heldMaterial.name().toLowerCase());
            }
        }

        // Keeps only suggestions that start with the word being typed, ignoring case; e.g. "SE"
        // leaves "setprice". Price arguments and any later position return an empty list.
        return completions.stream()
                .filter(s -> s.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
                .collect(Collectors.toList());
    }
}
