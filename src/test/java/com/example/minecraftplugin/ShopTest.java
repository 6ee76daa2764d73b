/*
 * Drives the shop end to end through StandInServer: each line given to server.line acts as the
 * console would, with slash commands run for a player, and every printed message is collected in
 * out. Each test gets a fresh server over a new temp folder, and enabling the plugin there writes
 * config.yml, so tests can edit that file and then restart or reload. Assertions check exact
 * messages, menu dumps, inventory listings and balances, from a starting balance of 1000.
 */
package com.example.minecraftplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each job run as a console user would, through the stand-in server and the plug-in as onEnable joins it. */
class ShopTest {
    /**
     * Prefixed refusal used by /shop and /sell; /ashop refuses with its own unprefixed message
     * instead.
     */
    private static final String NO_PERMISSION = "§8[§6Shop§8] §7§cYou don't have permission to do that!";

    /**
     * JUnit gives each test a new empty folder, so every test starts from the default config.
     */
    @TempDir
    File folder;
    private File configFile;
    private final List<String> out = new ArrayList<>();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // With true the plugin finds an economy; the first test shows the false case disabling it.
        server = new StandInServer(folder, true, out::add);
        configFile = new File(folder, "plugins/SampleShop/config.yml");
    }

    private List<String> run(String... lines) {
        out.clear();
        for (String line : lines) {
            server.line(line);
        }
        // Copied because the next run clears out.
        return new ArrayList<>(out);
    }

    private String last(String... lines) {
        List<String> printed = run(lines);
        // Throws if the lines printed nothing, so use run to assert silence.
        return printed.get(printed.size() - 1);
    }

    @Test
    void startWritesTheConfigAndWithoutAnEconomyDisables() throws Exception {
        assertTrue(configFile.isFile());
        List<String> printed = new ArrayList<>();
        // A separate folder keeps this second server from sharing the first one's config.
        new StandInServer(new File(folder, "bare"), false, printed::add).line("/shop");
        assertEquals(List.of("[SampleShop] Enabling SampleShop v1.0", "[SEVERE] [SampleShop] No Vault economy found, disabling the shop!",
                "[SampleShop] Disabling SampleShop", "Unknown command. Type \"/help\" for help."), printed);
    }

    @Test
    void shopOpensTheMainMenu() {
        List<String> menu = run("/shop");
        assertEquals("Opened '§6§lShop' (54 slots)", menu.get(0));
        // One header line plus one line per slot: 6 rows of 9 give 54.
        assertEquals(55, menu.size());
        assertEquals("  0: 1x BLACK_STAINED_GLASS_PANE ' '", menu.get(1));
        assertTrue(menu.get(5).startsWith("  4: 1x BOOK '§6§lShop Information' [§7Welcome to the server shop!"));
        assertTrue(menu.contains("  25: 1x ENCHANTED_BOOK '§9Enchanted Books' [, §7Click to view items in this category, "
                + "§7Contains powerful enchantments, §7Upgrade your gear!]"));
        assertEquals("  49: 1x GOLD_INGOT '§6§lYour Balance' [§7Current Balance: §a$1000.00]", menu.get(50));
        assertEquals("§cThis command can only be used by players!", last("console shop"));
        // After perm sampleshop.use, the same /shop is refused.
        assertEquals(NO_PERMISSION, last("perm sampleshop.use", "/shop"));
    }

    @Test
    void sellTakesTheFirstSellableStackOrAllOfThem() {
        run("give BOOK", "give STONE 10", "give OAK_LOG 4");
        // Only the first sellable stack goes: 10 stone at $1.00 each, and the book ahead of it is
        // skipped.
        assertEquals("§aSold 10x items for $10.00!", last("/sell"));
        // all sells the 4 oak logs at $2.50, leaving 1000 + 10 + 10 = 1020.
        assertEquals("§aSold 4x items for $10.00!", last("/sell all"));
        assertEquals(List.of("  0: 1x BOOK", "Balance: 1020.0"), run("inv"));
        assertEquals("§cYou cannot sell this item!", last("/sell all"));
        assertEquals(NO_PERMISSION, last("perm sampleshop.sell", "/sell"));
    }

    @Test
    void sellHandSellsTheAmountAskedOrTheWholeStack() {
        assertEquals("§8[§6Shop§8] §7§cYou must be holding an item to sell!", last("/sellhand"));
        run("give STONE 64");
        // 10 of the 64 stone at $1.00 each.
        assertEquals("§aSold 10x STONE for $10.00!", last("/sellhand 10"));
        // Asking 100 with 54 left sells only the 54; balance 1000 + 10 + 54 = 1064.
        assertEquals("§aSold 54x STONE for $54.00!", last("/sellhand 100"));
        run("give BOOK");
        assertEquals("§cYou cannot sell this item!", last("/sellhand"));
        assertEquals(List.of("  0: 1x BOOK", "Balance: 1064.0"), run("inv"));
    }

    @Test
    void adminCommandsEditTheConfigOnDisk() throws IOException {
        // additem takes its material from the held pickaxe; the prices, material and slot are
        // checked on disk below.
        run("/ashop setprice common_blocks stone 3 1.5", "give IRON_PICKAXE", "/ashop additem tools spare_pick 40 8",
                "/ashop removeitem tools iron_pickaxe");
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(configFile);
        assertEquals(3.0, saved.getDouble("categories.common_blocks.items.stone.buy-price", 0));
        assertEquals("IRON_PICKAXE", saved.getString("categories.tools.items.spare_pick.material"));
        assertEquals(2, saved.getInt("categories.tools.items.spare_pick.slot", 0));
        assertFalse(saved.contains("categories.tools.items.iron_pickaxe"));

        // Editing the file by hand works only because setprice wrote the stone's sell price as
        // 1.5; after /ashop reload, selling 2 stone at 4.0 gives $8.00.
        Files.writeString(configFile.toPath(), Files.readString(configFile.toPath()).replace("sell-price: 1.5", "sell-price: 4.0"));
        assertEquals("§aShop configuration reloaded successfully!", last("/ashop reload"));
        // /sell first takes the pickaxe out of the hand
        assertEquals("§aSold 2x STONE for $8.00!", last("/sell", "give STONE 2", "/sellhand"));
    }

    @Test
    void adminCommandsRefuseBadInput() {
        assertEquals("§7/ashop reload §f- Reload shop configuration", last("/ashop"));
        assertEquals("§7/ashop reload §f- Reload shop configuration", last("/ashop FOO"));
        assertEquals("§cUsage: /ashop setprice <category> <item> <buy_price> <sell_price>", last("/ashop setprice tools"));
        assertEquals("§cInvalid price format! Use numbers only.", last("/ashop setprice tools iron_pickaxe x 1"));
        assertEquals("§cPrices cannot be negative!", last("/ashop additem tools pick 1 -1"));
        assertEquals("§cCategory 'nope' not found!", last("/ashop removeitem nope stone"));
        assertEquals("§cItem 'nope' not found in category 'tools'!", last("/ashop setprice tools nope 1 1"));
        assertEquals("§cThis command can only be used by players!", last("console ashop additem tools pick 1 1"));
        assertEquals("§cYou don't have permission to use this command!", last("perm sampleshop.admin", "/ashop reload"));
        // After the perm line above, even the empty first argument completes to nothing; the next
        // test shows completions with the permission.
        assertEquals("[]", last("tab /ashop "));
    }

    @Test
    void adminTabCompletesSubcommandsCategoriesAndItems() {
        // Subcommands match by prefix regardless of case: SE gives setprice.
        assertEquals("[setprice]", last("tab /ashop SE"));
        assertEquals("[tools]", last("tab /ashop removeitem to"));
        assertEquals("[iron_pickaxe, netherite_pickaxe]", last("tab /ashop setprice tools "));
        // additem offers the held item's material in lower case, so an empty hand offers nothing.
        assertEquals("[]", last("tab /ashop additem tools "));
        assertEquals("[stone]", last("give STONE", "tab /ashop additem tools "));
    }

    @Test
    void clickingACategoryOpensItsMenuAndNothingElseMoves() {
        // With no shop menu open the click is not cancelled and the stone reaches the cursor.
        assertEquals(List.of("On the cursor: 5x STONE"), run("give STONE 5", "click 0"));
        run("/shop");
        // The info book, a border pane, the balance icon and raw slot 54, the first past the
        // 54-slot menu, all do nothing.
        assertEquals(List.of(), run("click 4", "click 0", "click 49", "click 54"));
        assertEquals(List.of("Opened '§6§lShop - §aCommon Blocks' (54 slots)",
                "  0: 1x STONE '§fSTONE' [§7Buy Price: §a$2.00, §7Sell Price: §a$1.00, , §eLeft-click to buy 1, "
                        + "§eRight-click to buy 64, §eShift-click to buy 32]",
                "  1: 1x OAK_LOG '§fOAK LOG' [§7Buy Price: §a$5.00, §7Sell Price: §a$2.50, , §eLeft-click to buy 1, "
                        + "§eRight-click to buy 64, §eShift-click to buy 32]"), run("click 19"));
    }

    @Test
    void clicksInACategoryMenuBuyOne64Or32() {
        run("/shop", "click 19");
        assertEquals("§aSuccessfully purchased 1x STONE for $2.00!", last("click 0"));
        // A second click straight away hits the transaction cooldown.
        assertEquals("§cPlease wait a moment before making another transaction!", last("click 0"));
        // Right-click buys 64 oak logs at $5.00: 320.
        assertEquals("§aSuccessfully purchased 64x OAK_LOG for $320.00!", last("click 1 right"));
        run("/shop", "click 20");
        // Shift-click buys 32 bricks; $320.00 means $10.00 each.
        assertEquals("§aSuccessfully purchased 32x BRICKS for $320.00!", last("click 0 shift"));
        // An empty slot and the player's own hotbar slot 0 (raw slot 81) buy nothing
        assertEquals(List.of(), run("click 5", "click 81"));
        // 1000 - 2 - 320 - 320 = 358.
        assertEquals(List.of("  0: 1x STONE", "  1: 64x OAK_LOG", "  2: 32x BRICKS", "Balance: 358.0"), run("inv"));
    }

    @Test
    void purchasesRefuseWhatCannotBePaidOrCarried() {
        run("/shop", "click 22");
        assertEquals("§cYou don't have enough money!", last("money 1", "click 0"));
        // 36 pickaxes fit, one a slot, and the other 28 are paid back
        assertEquals("§cCouldn't give all items! Refunded $1400.00", last("money 5000", "click 0 right"));
        // Every slot now holds a pickaxe, so a single item finds no room.
        assertEquals("§cYour inventory is full!", last("click 1"));
        // 64 at $50.00 cost 3200 and 1400 came back: 5000 - 3200 + 1400 = 3200.
        assertEquals("Balance: 3200.0", last("inv"));
    }

    @Test
    void unknownMaterialsAreSkippedAndFewerRowsStillOpen() throws Exception {
        // Five rows shrink the main menu to 45 slots, and two entries are slipped into the first
        // category's items.
        Files.writeString(configFile.toPath(), Files.readString(configFile.toPath()).replace("rows: 6", "rows: 5")
                .replaceFirst("    items:\n", "    items:\n      nameless:\n        slot: 5\n      typo:\n        material: STONNE\n"));
        server = new StandInServer(folder, true, out::add);
        // The balance icon moves from 49 to 40, five from the end as with 54 slots.
        assertTrue(run("/shop").contains("  40: 1x GOLD_INGOT '§6§lYour Balance' [§7Current Balance: §a$1000.00]"));
        // The entry without a material shows as stone, and the misspelled one is left out
        List<String> menu = run("click 19");
        assertEquals(4, menu.size());
        assertTrue(menu.get(3).startsWith("  5: 1x STONE '§fSTONE' [§7Buy Price: §a$0.00"));
        assertEquals("§aSuccessfully purchased 1x OAK_LOG for $5.00!", last("click 1"));
        // /sell takes the oak log just bought, at $2.50.
        assertEquals("§aSold 1x items for $2.50!", last("/sell"));
        assertEquals("§aSold 2x BRICKS for $10.00!", last("give BRICKS 2", "/sellhand"));
        // handleSale refuses a material with no entry in the config.
        assertFalse(((MinecraftPlugin) server.plugin).getShopManager().handleSale(server.player, new ItemStack(Material.BOOK)));
    }

    @Test
    void handleSaleSellsTheStackAtItsSellPrice() {
        MinecraftPlugin plugin = (MinecraftPlugin) server.plugin;
        ItemStack stack = new ItemStack(Material.OAK_LOG, 32);
        assertTrue(plugin.getShopManager().handleSale(server.player, stack));
        assertEquals(0, stack.getAmount());
        // 32 oak logs at $2.50 add 80 to 1000.
        assertEquals(1080.0, plugin.getEconomy().getBalance(server.player));
        assertEquals("§aSold 32x OAK_LOG for $80.00!", out.get(out.size() - 1));
        assertFalse(plugin.getShopManager().handleSale(server.player, new ItemStack(Material.OAK_LOG)));
        // The immediate second sale is stopped by the cooldown.
        assertEquals("§cPlease wait a moment before making another transaction!", out.get(out.size() - 1));
        assertFalse(plugin.getShopManager().handleSale(server.player, new ItemStack(Material.BOOK)));
        // The book gets the unsellable message, not the cooldown one.
        assertEquals("§cYou cannot sell this item!", out.get(out.size() - 1));
    }
}
