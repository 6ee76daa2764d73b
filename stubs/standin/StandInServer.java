// Stand-in for a Bukkit server, not a Minecraft one: loads the plug-in through its plugin.yml, plays one
// player and the console from typed lines, and registers a Vault economy that keeps balances in memory.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ServicesManager {
    private static final String USAGE = "Lines: /<command> [args], console <command> [args], tab /<command> [args], "
            + "give <MATERIAL> [amount], inv, perm <node>, money <amount>, click <slot> [left|right|shift]";

    private final Consumer<String> out;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> permissions = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, Double> balances = new HashMap<>();
    private final Economy economy;
    private final String name;
    private boolean enabled = true;
    public final JavaPlugin plugin;
    public final StandInPlayer player = new StandInPlayer();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.accept(message);
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public StandInServer(File folder, boolean withEconomy, Consumer<String> out) throws ReflectiveOperationException {
        this.out = out;
        this.economy = withEconomy ? new Bank() : null;
        Bukkit.setServer(this);
        Map<?, ?> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        Method init = JavaPlugin.class.getDeclaredMethod("init", Server.class, File.class, Logger.class);
        init.setAccessible(true);
        init.invoke(plugin, this, new File(folder, "plugins/" + name), logger());
        Constructor<PluginCommand> command = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
        command.setAccessible(true);
        for (Object label : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) label, command.newInstance(label, plugin));
        }
        for (Object node : ((Map<?, ?>) description.get("permissions")).keySet()) {
            // Every node declared in plugin.yml starts granted to the player, whatever its
            // default, whereas Bukkit grants a node without a default only to operators.
            permissions.add((String) node);
        }
        balances.put(player.getName(), 1000.0);
        out.accept("[" + name + "] Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        File folder = new File(args.length > 0 ? args[0] : "target/server");
        StandInServer server = new StandInServer(folder, !(args.length > 1 && args[1].equals("no-economy")), out::println);
        out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.line(line);
        }
    }

    /** Runs one typed line; everything the plug-in sends comes out through the output. */
    public void line(String line) {
        String[] word = line.trim().split(" +");
        try {
            switch (word[0]) {
                case "console" -> dispatch(console, Arrays.copyOfRange(word, 1, word.length));
                case "tab" -> {
                    // Split on single spaces, so a trailing space leaves an empty last word
                    String[] typed = line.substring(line.indexOf('/') + 1).split(" ", -1);
                    PluginCommand command = command(typed[0]);
                    out.accept(command == null ? "[]"
                            : command.tabComplete(player, typed[0], Arrays.copyOfRange(typed, 1, typed.length)).toString());
                }
                case "give" -> {
                    ItemStack item = new ItemStack(Material.valueOf(word[1].toUpperCase()), word.length > 2 ? Integer.parseInt(word[2]) : 1);
                    player.getInventory().addItem(item).values().forEach(left -> out.accept("No room for " + left.getAmount()));
                }
                case "inv" -> {
                    print(player.getInventory());
                    out.accept("Balance: " + balances.get(player.getName()));
                }
                case "perm" -> {
                    if (permissions.remove(word[1])) {
                        out.accept("Took " + word[1]);
                    } else {
                        permissions.add(word[1]);
                        out.accept("Gave " + word[1]);
                    }
                }
                case "money" -> balances.put(player.getName(), Double.parseDouble(word[1]));
                case "click" -> click(Integer.parseInt(word[1]), word.length > 2 && word[2].equals("shift") ? ClickType.SHIFT_LEFT
                        : ClickType.valueOf(word.length > 2 ? word[2].toUpperCase() : "LEFT"));
                default -> {
                    if (!word[0].startsWith("/")) {
                        out.accept(USAGE);
                        return;
                    }
                    word[0] = word[0].substring(1);
                    dispatch(player, word);
                }
            }
        } catch (Exception e) {
            out.accept("Error: " + (e instanceof InvocationTargetException ? e.getCause() : e));
        }
    }

    private PluginCommand command(String label) {
        return enabled ? commands.get(label.toLowerCase()) : null;
    }

    private void dispatch(CommandSender sender, String[] word) {
        PluginCommand command = command(word[0]);
        if (command == null) {
            out.accept("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, word[0], Arrays.copyOfRange(word, 1, word.length));
        }
    }

    // Each @EventHandler gets the click; the clicked item goes onto the cursor unless one cancelled it
    private void click(int rawSlot, ClickType type) throws ReflectiveOperationException {
        // Unlike Bukkit, which works out the slot type and action from the slot and the click,
        // every click here is a CONTAINER slot with PICKUP_ALL, and the item goes onto the cursor
        // even on a shift click.
        InventoryClickEvent event = new InventoryClickEvent(player.view, InventoryType.SlotType.CONTAINER, rawSlot, type, InventoryAction.PICKUP_ALL);
        ItemStack item = event.getCurrentItem();
        // Handlers run in listener registration order, and Bukkit's EventPriority and
        // ignoreCancelled are not applied. Because getMethods lists only public methods, a
        // non-public @EventHandler is never called here, though Bukkit calls it.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
        if (!event.isCancelled() && item != null) {
            event.getView().setItem(rawSlot, null);
            out.accept("On the cursor: " + item.getAmount() + "x " + item.getType());
        }
    }

    private void print(Inventory inventory) {
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            ItemStack item = contents[slot];
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            out.accept("  " + slot + ": " + item.getAmount() + "x " + item.getType()
                    + (meta == null || meta.getDisplayName() == null ? "" : " '" + meta.getDisplayName() + "'")
                    + (meta == null || meta.getLore() == null ? "" : " " + meta.getLore()));
        }
    }

    // The plug-in's log lines go to the same output as its messages
    private Logger logger() {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.accept("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String label) {
        // The lookup is case-sensitive here, whereas Bukkit's command map lowercases the label.
        return commands.get(label);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is ignored and any size is accepted, whereas Bukkit throws unless the size is
        // a multiple of 9 from 9 to 54.
        return new StandInInventory(size, title);
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        listeners.add(listener);
    }

    @Override
    public void disablePlugin(Plugin disabled) {
        // Only the flag changes. Bukkit calls onDisable and unregisters the plug-in's listeners,
        // but here onDisable is not called and registered listeners keep receiving clicks.
        enabled = false;
        out.accept("[" + name + "] Disabling " + name);
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == Economy.class && economy != null
                ? new RegisteredServiceProvider<>(service, service.cast(economy), ServicePriority.Normal, null) : null;
    }

    /** The Vault economy this server registers: each player's balance, in memory. */
    private class Bank implements Economy {
        @Override
        public boolean has(OfflinePlayer who, double amount) {
            return getBalance(who) >= amount;
        }

        @Override
        public double getBalance(OfflinePlayer who) {
            return balances.getOrDefault(who.getName(), 0.0);
        }

        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer who, double amount) {
            if (!has(who, amount)) {
                return new EconomyResponse(0, getBalance(who), EconomyResponse.ResponseType.FAILURE, "Insufficient funds");
            }
            return depositPlayer(who, -amount);
        }

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer who, double amount) {
            balances.put(who.getName(), getBalance(who) + amount);
            return new EconomyResponse(amount, getBalance(who), EconomyResponse.ResponseType.SUCCESS, null);
        }
    }

    public class StandInPlayer implements Player {
        /**
         * Only the 36 storage slots exist, whereas Bukkit's player inventory also holds armour and
         * off-hand slots.
         */
        private final StandInInventory inventory = new StandInInventory(36, "Crafting");
        // With no menu open, the player looks at their own inventory
        private InventoryView view = view(inventory);

        @Override
        public String getName() {
            return "Steve";
        }

        @Override
        public void sendMessage(String message) {
            out.accept(message);
        }

        @Override
        public boolean hasPermission(String node) {
            return permissions.contains(node);
        }

        @Override
        public PlayerInventory getInventory() {
            return inventory;
        }

        @Override
        public InventoryView openInventory(Inventory opened) {
            view = view(opened);
            out.accept("Opened '" + view.getTitle() + "' (" + opened.getSize() + " slots)");
            print(opened);
            return view;
        }

        private InventoryView view(Inventory top) {
            return new InventoryView() {
                @Override
                public Inventory getTopInventory() {
                    return top;
                }

                @Override
                public Inventory getBottomInventory() {
                    return inventory;
                }

                @Override
                public HumanEntity getPlayer() {
                    return StandInPlayer.this;
                }

                @Override
                public String getTitle() {
                    return ((StandInInventory) top).title;
                }
            };
        }
    }

    private static final class StandInInventory implements PlayerInventory {
        private final ItemStack[] slots;
        private final String title;

        StandInInventory(int size, String title) {
            this.slots = new ItemStack[size];
            this.title = title;
        }

        // A stack whose amount was set to 0 counts as an empty slot
        @Override
        public ItemStack getItem(int index) {
            ItemStack item = slots[index];
            return item == null || item.getAmount() <= 0 ? null : item;
        }

        @Override
        public int getSize() {
            return slots.length;
        }

        @Override
        public void setItem(int index, ItemStack item) {
            slots[index] = item;
        }

        @Override
        public ItemStack[] getContents() {
            ItemStack[] contents = new ItemStack[slots.length];
            for (int i = 0; i < slots.length; i++) {
                contents[i] = getItem(i);
            }
            return contents;
        }

        @Override
        public int firstEmpty() {
            for (int i = 0; i < slots.length; i++) {
                if (getItem(i) == null) return i;
            }
            return -1;
        }

        @Override
        public ItemStack getItemInMainHand() {
            // The main hand is always slot 0 here, whereas Bukkit uses the player's selected
            // hotbar slot.
            ItemStack hand = getItem(0);
            return hand == null ? new ItemStack(Material.AIR, 0) : hand;
        }

        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> leftover = new HashMap<>();
            for (int i = 0; i < items.length; i++) {
                Material type = items[i].getType();
                int left = items[i].getAmount();
                // Stacks of the same material are filled up to the material's max first, then empty slots
                for (int slot = 0; slot < slots.length && left > 0; slot++) {
                    ItemStack stack = getItem(slot);
                    // Stacks merge by material alone, ignoring item meta, whereas Bukkit merges
                    // only similar stacks that share the same meta.
                    if (stack != null && stack.getType() == type) {
                        int moved = Math.min(left, type.getMaxStackSize() - stack.getAmount());
                        stack.setAmount(stack.getAmount() + moved);
                        left -= moved;
                    }
                }
                for (int slot = 0; slot < slots.length && left > 0; slot++) {
                    if (getItem(slot) == null) {
                        slots[slot] = new ItemStack(type, Math.min(left, type.getMaxStackSize()));
                        left -= slots[slot].getAmount();
                    }
                }
                if (left > 0) {
                    leftover.put(i, new ItemStack(type, left));
                }
            }
            return leftover;
        }
    }
}
