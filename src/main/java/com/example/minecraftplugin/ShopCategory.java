package com.example.minecraftplugin;

import org.bukkit.Material;

/**
 * One category of the main menu, as loaded from the config: its id, display name, icon and slot.
 */
public class ShopCategory {
    private final String id;
    private final String name;
    private final Material icon;
    private final int slot;

    public ShopCategory(String id, String name, Material icon, int slot) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.slot = slot;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Material getIcon() {
        return icon;
    }

    public int getSlot() {
        return slot;
    }
}
