/*
 * Enables the shop: writes the default config if none exists, then looks up the Economy service
 * that Vault registers and disables itself when there is none. Only once an economy is found does
 * it build the ShopManager, give four commands their executors and register the click listener.
 * Each of these is given this plugin, whose getters expose the economy and the shop manager.
 */
package com.example.minecraftplugin;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server loads. The shop pays and charges through Vault, so without a registered
 * economy the plugin disables itself.
 */
public class MinecraftPlugin extends JavaPlugin {
    private Economy economy;
    private ShopManager shopManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        RegisteredServiceProvider<Economy> provider = getServer().getServicesManager().getRegistration(Economy.class);
        if (provider == null) {
            getLogger().severe("No Vault economy found, disabling the shop!");
            getServer().getPluginManager().disablePlugin(this);
            // Returning here leaves both fields null and no command wired on the disabled plugin.
            return;
        }
        economy = provider.getProvider();

        shopManager = new ShopManager(this);
        AdminShopCommand adminShopCommand = new AdminShopCommand(this);
        getCommand("shop").setExecutor(new ShopCommand(this));
        getCommand("sell").setExecutor(new SellCommand(this));
        getCommand("sellhand").setExecutor(new SellHandCommand(this));
        getCommand("ashop").setExecutor(adminShopCommand);
        getCommand("ashop").setTabCompleter(adminShopCommand);
        getServer().getPluginManager().registerEvents(new ShopListener(this), this);
    }

    public Economy getEconomy() {
        return economy;
    }

    public ShopManager getShopManager() {
        return shopManager;
    }
}
