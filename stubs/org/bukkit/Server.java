// Stand-in for the Bukkit server API.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The server that loads the plugin named by plugin.yml and plays the players from typed lines;
 * the README lists the lines.
 */
public class Server {

    private final File folder;
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World();
    private final CommandSender console = new CommandSender("CONSOLE");
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.isBlank()) server.dispatch(line.trim());
        }
        server.stop();
    }

    /** Creates the main class of plugin.yml, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(command -> commands.put(command, new Command()));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name));
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            console.sendMessage("Fehler beim Aktivieren von " + name + ": " + e);
        }
    }

    public void stop() { plugin.onDisable(); }
    /**
     * Only a whole name matches here, in any case; Bukkit's getPlayer also takes a name prefix.
     */
    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }
    public Command getCommand(String name) { return commands.get(name); }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public World getWorld() { return world; }
    public CommandSender getConsoleSender() { return console; }

    /** Carries out one typed line; a line that cannot be carried out gets a one-line answer. */
    public void dispatch(String line) {
        String[] words = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                command(console, line);
                return;
            }
            switch (words[0]) {
                case "join" -> {
                    players.putIfAbsent(words[1].toLowerCase(), new Player(words[1]));
                    System.out.println(words[1] + " ist online.");
                }
                case "give" -> online(words[1]).getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3])));
                case "click" -> click(online(words[1]), Integer.parseInt(words[2]), words.length > 3 ? words[3] : "");
                case "drag" -> drag(online(words[1]), new LinkedHashSet<>(Arrays.stream(words, 2, words.length).map(Integer::valueOf).toList()));
                case "close" -> online(words[1]).closeInventory();
                case "inv" -> show(online(words[1]));
                default -> {
                    if (words.length < 2 || !words[1].startsWith("/")) throw new IllegalArgumentException("Unbekannte Eingabe: " + line);
                    command(online(words[0]), line.substring(words[0].length()).trim());
                }
            }
        } catch (RuntimeException e) {
            System.out.println("Fehler: " + e.getMessage());
        } finally {
            // The scheduler is ticked once after every dispatched line, even a failed one, rather
            // than on a running clock as on a real server.
            scheduler.tick();
        }
    }

    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " ist nicht online.");
        return player;
    }

    private InventoryView openWindow(Player player) {
        InventoryView view = player.getOpenInventory();
        if (view == null) throw new IllegalStateException(player.getName() + " hat kein Fenster offen.");
        return view;
    }

    private void command(CommandSender sender, String text) {
        String[] words = text.substring(1).split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unbekannter Befehl.");
            return;
        }
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void click(Player player, int rawSlot, String how) {
        InventoryView view = openWindow(player);
        InventoryAction action = switch (how) {
            case "shift" -> InventoryAction.MOVE_TO_OTHER_INVENTORY;
            case "collect" -> InventoryAction.COLLECT_TO_CURSOR;
            default -> InventoryAction.SWAP_WITH_CURSOR;
        };
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, action);
        pluginManager.callEvent(event);
        ItemStack item = view.getItem(rawSlot);
        if (event.isCancelled()) {
            System.out.println("(vom Plugin abgebrochen)");
        } else if (action == InventoryAction.SWAP_WITH_CURSOR) {
            view.setItem(rawSlot, player.getItemOnCursor());
            player.setItemOnCursor(item);
        } else if (action == InventoryAction.MOVE_TO_OTHER_INVENTORY && item != null) {
            Inventory other = rawSlot < view.getTopInventory().getSize() ? view.getBottomInventory() : view.getTopInventory();
            view.setItem(rawSlot, other.addItem(item).get(0));
        } else if (action == InventoryAction.COLLECT_TO_CURSOR && player.getItemOnCursor() != null) {
            // Double-click gathers every similar stack of the whole view onto the cursor.
            ItemStack cursor = player.getItemOnCursor();
            for (int slot = 0; slot < view.getTopInventory().getSize() + view.getBottomInventory().getSize(); slot++) {
                ItemStack there = view.getItem(slot);
                if (there == null || !there.isSimilar(cursor)) continue;
                cursor.setAmount(cursor.getAmount() + there.getAmount());
                view.setItem(slot, null);
            }
        }
    }

    /** Spreads the cursor stack evenly over the dragged slots that are empty. */
    private void drag(Player player, Set<Integer> rawSlots) {
        InventoryView view = openWindow(player);
        ItemStack cursor = player.getItemOnCursor();
        if (cursor == null) throw new IllegalStateException(player.getName() + " hat nichts am Cursor.");
        InventoryDragEvent event = new InventoryDragEvent(view, rawSlots);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            System.out.println("(vom Plugin abgebrochen)");
            return;
        }
        int share = cursor.getAmount() / rawSlots.size();
        for (int rawSlot : rawSlots) {
            if (view.getItem(rawSlot) != null) continue;
            ItemStack placed = cursor.clone();
            placed.setAmount(share);
            view.setItem(rawSlot, placed);
            cursor.setAmount(cursor.getAmount() - share);
        }
        if (cursor.getAmount() == 0) player.setItemOnCursor(null);
    }

    private void show(Player player) {
        InventoryView view = player.getOpenInventory();
        int firstOwnSlot = 0;
        if (view != null) {
            System.out.println("Fenster \"" + view.getTopInventory().getTitle() + "\": " + view.getTopInventory().describe(0));
            firstOwnSlot = view.getTopInventory().getSize();
        }
        System.out.println("Inventar: " + player.getInventory().describe(firstOwnSlot));
        System.out.println("Cursor: " + (player.getItemOnCursor() == null ? "leer" : player.getItemOnCursor()));
    }
}
