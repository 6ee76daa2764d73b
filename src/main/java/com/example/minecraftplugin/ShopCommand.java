/*
 * Player command that checks the shop-use permission and then hands the player to the plugin's
 * shop manager to open the main shop menu.
 */
package com.example.minecraftplugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ShopCommand implements CommandExecutor {
    private final MinecraftPlugin plugin;

    public ShopCommand(MinecraftPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players can be shown a menu.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;

        // Check permission
        if (!player.hasPermission("sampleshop.use")) {
            // Same no-permission message as the sell commands; the prefix appears only if the
            // configured text contains %prefix%.
            String noPermMsg = plugin.getConfig().getString("messages.no-permission", "§cYou don't have permission to do that!");
            player.sendMessage(noPermMsg.replace("%prefix%", plugin.getConfig().getString("messages.prefix", "§8[§6Shop§8] §7")));
            return true;
        }

        // Open the shop GUI
        plugin.getShopManager().openMainMenu(player);
        // Always returns true, so Bukkit never prints the usage text.
        return true;
    }
}
