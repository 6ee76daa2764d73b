// Stand-in for Bukkit 1.20's Material: only the constants the code and config.yml name, with their max stack sizes.
package org.bukkit;

public enum Material {
    AIR(0), BLACK_STAINED_GLASS_PANE(64), BOOK(64), BRICKS(64), CHEST(64), DIAMOND_BLOCK(64), DIAMOND_SWORD(1),
    EMERALD_BLOCK(64), ENCHANTED_BOOK(1), EXPERIENCE_BOTTLE(64), GOLD_INGOT(64), GRASS_BLOCK(64), IRON_CHESTPLATE(1),
    IRON_PICKAXE(1), NETHERITE_PICKAXE(1), NETHER_STAR(64), OAK_LOG(64), QUARTZ_BLOCK(64), STONE(64),
    TOTEM_OF_UNDYING(1);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** The material of this name, in any case and with or without "minecraft:", or null if none is. */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(java.util.Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) {
            if (material.name().equals(key)) {
                return material;
            }
        }
        return null;
    }
}
