/*
 * Plays trades end to end through Server.dispatch and checks what the players end up with. Each
 * test gets a fresh server whose plugin folder lies in a JUnit temporary directory, with alice
 * holding 10 diamonds and bob 5 emeralds. Results are read back from the chat lines each
 * CommandSender keeps, from window and inventory slots, and from the world's dropped list.
 */
package de.dorralia.mTrading;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plugin as the stand-in server loads it; bob accepts, so he is the left side (slots 0-3, button 46). */
class MTradingTest {

    /**
     * JUnit gives each test a new folder, so a config written or edited by one test never reaches
     * another.
     */
    @TempDir
    Path folder;
    Server server;
    Player alice;
    Player bob;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder.toFile());
        server.start();
        run("join alice", "join bob", "give alice DIAMOND 10", "give bob EMERALD 5");
        alice = server.getPlayer("alice");
        bob = server.getPlayer("bob");
    }

    void run(String... lines) {
        for (String line : lines) server.dispatch(line);
    }

    static String last(CommandSender sender) {
        // playSound also writes into received, as lines starting with "Sound ", so these are
        // skipped; if no chat line is left, get(-1) throws.
        List<String> messages = sender.received.stream().filter(line -> !line.startsWith("Sound ")).toList();
        return messages.get(messages.size() - 1);
    }

    static int count(Inventory inventory, Material type) {
        int amount = 0;
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null && item.getType() == type) amount += item.getAmount();
        }
        return amount;
    }

    /** Opens the trade; alice offers her diamonds in slot 5 and bob his emeralds in slot 0. */
    Inventory trade() {
        // Alice asks and bob accepts by asking back. Under the 54-slot window, raw slot 54 is a
        // player's own slot 0: the first click swaps that stack onto the empty cursor, the second
        // swaps it into the window.
        run("alice /trade bob", "bob /trade alice", "click alice 54", "click alice 5", "click bob 54", "click bob 0");
        return alice.getOpenInventory().getTopInventory();
    }

    @Test
    void enableWritesConfigWhoseTextsReachPlayers() throws Exception {
        assertTrue(Bukkit.getConsoleSender().received.contains("§aMTrading"));
        Path config = folder.resolve("plugins/MTrading/config.yml");
        run("alice /trade");
        assertEquals("§8§m--------------------------------", last(alice));

        // The edited text must come back after a restart with & codes turned into §, so "&cWer ist
        // &ldas&c?" arrives as "§cWer ist §ldas§c?" behind the prefix.
        Files.writeString(config, Files.readString(config).replace("&cSpieler nicht gefunden.", "&cWer ist &ldas&c?"));
        server.stop();
        // start builds a new Server on the same folder and rejoins both players, so enable reads
        // the file as edited.
        start();
        run("alice /trade ghost");
        assertEquals("§8[§6MTrading§8] §7§cWer ist §ldas§c?", last(alice));
    }

    @Test
    void consoleIsTurnedAway() {
        run("/trade bob");
        assertEquals("§cNur für Spieler!", last(Bukkit.getConsoleSender()));
    }

    @Test
    void subcommands() {
        String help = "§6§lMTrading §7- Hilfe", credits = "§7Autor: §eplugindev", hint = "§7Nutze §b/trade <spieler> §7um eine Anfrage anzunehmen.";
        Map<String, String> expected = Map.of("", help, " help", help, " HILFE", help, " credits", credits, " author", credits,
                " info", credits, " accept", hint, " annehmen", hint);
        expected.forEach((sub, line) -> {
            // Cleared so that contains sees only this subcommand's lines; the keys cover the
            // aliases and show that case is ignored.
            alice.received.clear();
            run("alice /trade" + sub);
            assertTrue(alice.received.contains(line), sub);
        });
    }

    @Test
    void request() {
        run("alice /trade ghost");
        assertEquals("§8[§6MTrading§8] §7§cSpieler nicht gefunden.", last(alice));
        run("alice /trade ALICE");
        assertEquals("§8[§6MTrading§8] §7§cDu kannst nicht mit dir selbst handeln.", last(alice));
        run("alice /trade bob");
        assertEquals("§8[§6MTrading§8] §7§aAnfrage an bob gesendet.", last(alice));
        assertEquals("§8[§6MTrading§8] §7§ealice §7möchte handeln. §8[§a§lANNEHMEN§8] [Klick: /trade alice]", last(bob));
        // Asked again at once, alice is still inside the cooldown, so no trade and no window
        // follow.
        run("alice /trade bob");
        assertEquals("§8[§6MTrading§8] §7§cWarte kurz.", last(alice));
        assertNull(alice.getOpenInventory());
    }

    @Test
    void acceptingThroughTheButtonOpensOneWindowForBoth() {
        run("alice /trade bob");
        String button = last(bob);
        // Cuts the command out of "[Klick: /trade alice]": 8 is the length of "[Klick: " and the
        // last character is the closing bracket.
        run("bob " + button.substring(button.indexOf("[Klick: ") + 8, button.length() - 1));
        Inventory window = bob.getOpenInventory().getTopInventory();
        assertSame(window, alice.getOpenInventory().getTopInventory());
        assertEquals(54, window.getSize());
        assertEquals("§8[§6MTrading§8] §7§aHandel gestartet!", last(alice));
        assertEquals("§8[§6MTrading§8] §7§aHandel gestartet!", last(bob));
    }

    @Test
    void windowRules() {
        Inventory window = trade();
        assertEquals(10, window.getItem(5).getAmount());
        assertEquals(5, window.getItem(0).getAmount());

        // Alice holds emeralds: partner slot, divider, partner button and collecting refuse them.
        run("give alice EMERALD 2", "click alice 54");
        // Bob's slot 1, the divider at 4, bob's button 46 and a double-click that would gather
        // bob's emeralds are all refused, so alice keeps her 2 emeralds on the cursor.
        run("click alice 1", "click alice 4", "click alice 46", "click alice 6 collect");
        assertNull(window.getItem(1));
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, window.getItem(4).getType());
        assertEquals(Material.RED_WOOL, window.getItem(46).getType());
        assertEquals(5, window.getItem(0).getAmount());
        assertEquals(2, alice.getItemOnCursor().getAmount());

        // A drag that touches bob's slot 1 is refused as a whole, so slot 6 stays empty too.
        run("drag alice 6 1");
        assertNull(window.getItem(6));
        // Over alice's slot 6 alone the share is 2 / 1, so both emeralds land there.
        run("drag alice 6");
        assertEquals(Material.EMERALD, window.getItem(6).getType());

        // 960 is 15 full stacks in own slots 0-14 (raw 54-68); the loop shifts fourteen of them,
        // and the last of these lands in window slot 35, while the fifteenth finds no room.
        run("give alice GOLD_INGOT 960");
        for (int slot = 54; slot < 68; slot++) run("click alice " + slot + " shift");
        assertEquals(64, window.getItem(35).getAmount());
        assertEquals(64, alice.getInventory().getItem(14).getAmount());
        run("click alice 68 shift");
        assertEquals("§cKein Platz mehr im Handelsfenster!", last(alice));
        assertEquals(64, alice.getInventory().getItem(14).getAmount());
    }

    @Test
    void readyButtonsCompleteTheTrade() {
        Inventory window = trade();
        run("click bob 46");
        assertEquals(Material.LIME_WOOL, window.getItem(46).getType());
        // Taking the diamonds out and putting them back changes alice's offer, which turns bob's
        // ready button red again.
        run("click alice 5", "click alice 5");
        assertEquals(Material.RED_WOOL, window.getItem(46).getType());

        // 2304 is 36 stacks of 64, filling all 36 of bob's slots, so when both are ready his 10
        // diamonds drop to the ground.
        run("give bob GOLD_INGOT 2304", "click bob 46", "click alice 52");
        assertEquals(5, count(alice.getInventory(), Material.EMERALD));
        assertEquals(0, count(bob.getInventory(), Material.DIAMOND));
        assertEquals(10, server.getWorld().dropped.get(0).getAmount());
        assertTrue(bob.received.contains("§cDein Inventar ist voll! Items liegen am Boden."));
        assertEquals("§aHandel erfolgreich!", last(alice));
        assertNull(alice.getOpenInventory());
        assertNull(bob.getOpenInventory());
    }

    @Test
    void closingCancelsAndReturnsItems() {
        trade();
        // Bob holds his emeralds on the cursor when alice closes; they still come back to his
        // inventory.
        run("click bob 0", "close alice");
        assertEquals("§cHandel abgebrochen. (alice hat das Inventar geschlossen)", last(bob));
        assertNull(bob.getOpenInventory());
        assertNull(bob.getItemOnCursor());
        assertEquals(5, count(bob.getInventory(), Material.EMERALD));
        assertEquals(10, count(alice.getInventory(), Material.DIAMOND));
    }

    @Test
    void disableCancelsOpenTrades() {
        trade();
        server.stop();
        assertEquals("§cHandel abgebrochen. (Plugin wurde deaktiviert)", last(alice));
        assertEquals(10, count(alice.getInventory(), Material.DIAMOND));
        assertEquals(5, count(bob.getInventory(), Material.EMERALD));
    }
}
