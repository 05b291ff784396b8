/*
 * Holds one two-player trade in a 54-slot window that both players share. Each player owns a
 * four-by-four block of slots and a wool ready button, and glass fills the divider and the bottom
 * row. toggleReady flips one flag and resetReady clears both when either is set, and each then
 * redraws the buttons. The redraw completes the trade as soon as both flags are true. Completing
 * swaps the contents of the two blocks a tick later, cancelling returns each block to its owner,
 * and both end by removing the session from the manager, with finished locking the window in the
 * meantime.
 */
package de.dorralia.mTrading.objects;

import de.dorralia.mTrading.MTrading;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TradeSession {

    private final Player p1;
    private final Player p2;
    private final Inventory inventory;

    private boolean p1Ready = false;
    private boolean p2Ready = false;
    private boolean finished = false;

    /**
     * p1 gets columns 0-3 of rows 0-3, where slot = row*9 + column; for example, row 1, column 2
     * is slot 11. p2Slots mirrors this in columns 5-8.
     */
    private final List<Integer> p1Slots = Arrays.asList(0, 1, 2, 3, 9, 10, 11, 12, 18, 19, 20, 21, 27, 28, 29, 30);
    private final List<Integer> p2Slots = Arrays.asList(5, 6, 7, 8, 14, 15, 16, 17, 23, 24, 25, 26, 32, 33, 34, 35);

    /**
     * Both status buttons sit in the bottom row (slots 45-53), between glass panes.
     */
    private final int p1StatusSlot = 46;
    private final int p2StatusSlot = 52;

    public TradeSession(Player p1, Player p2) {
        this.p1 = p1;
        this.p2 = p2;
        this.inventory = Bukkit.createInventory(null, 54, "Handel: " + p1.getName() + " vs " + p2.getName());
        setupGUI();
    }

    private void setupGUI() {
        ItemStack glass = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = glass.getItemMeta();
        meta.setDisplayName(" ");
        glass.setItemMeta(meta);

        // Column 4 of every row forms the divider, plus the bottom row except the two status
        // slots. Row 4 slots 36-39 and 41-44 stay empty and, since no one owns them, clicks there
        // are cancelled.
        int[] blockedSlots = {4, 13, 22, 31, 40, 49, 45, 47, 48, 50, 51, 53};

        for (int slot : blockedSlots) {
            inventory.setItem(slot, glass);
        }

        updateStatusButtons();
    }

    public void openInventory() {
        p1.openInventory(inventory);
        // Both players open the same Inventory object, so every change is visible to both at once.
        p2.openInventory(inventory);
    }

    public void resetReady() {
        // Clearing only when a flag is set keeps repeated item edits from replaying the bass
        // sound.
        if (p1Ready || p2Ready) {
            p1Ready = false;
            p2Ready = false;
            updateStatusButtons();
            p1.playSound(p1.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
            p2.playSound(p2.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
        }
    }

    public void updateStatusButtons() {
        inventory.setItem(p1StatusSlot, createStatusItem(p1Ready, p1.getName()));
        inventory.setItem(p2StatusSlot, createStatusItem(p2Ready, p2.getName()));

        // Readiness is checked here, so any caller that redraws after both flags are set triggers
        // the trade.
        if (p1Ready && p2Ready) {
            finishTrade();
        }
    }

    private ItemStack createStatusItem(boolean ready, String playerName) {
        ItemStack item = new ItemStack(ready ? Material.LIME_WOOL : Material.RED_WOOL);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ready ? "§a" + playerName + " ist bereit!" : "§c" + playerName + " wartet...");
        meta.setLore(Arrays.asList("§7Klicke, um Status zu ändern.", "§7Bei Item-Änderung wird der", "§7Status zurückgesetzt."));
        item.setItemMeta(meta);
        return item;
    }

    public void toggleReady(Player p) {
        // A player who is neither participant changes no flag but still hears the sound and causes
        // a redraw.
        if (p.equals(p1)) p1Ready = !p1Ready;
        else if (p.equals(p2)) p2Ready = !p2Ready;

        p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 2f);
        updateStatusButtons();
    }

    public boolean canInteract(Player p, int slot) {
        if (p.equals(p1)) return p1Slots.contains(slot);
        if (p.equals(p2)) return p2Slots.contains(slot);
        return false;
    }

    public boolean isStatusButton(Player p, int slot) {
        return (p.equals(p1) && slot == p1StatusSlot) || (p.equals(p2) && slot == p2StatusSlot);
    }

    public void cancelTrade(String reason) {
        // finished is set before the windows are closed, so the close events this causes do not
        // re-enter the cancel path.
        if (finished) return;
        finished = true;
        p1.closeInventory();
        p2.closeInventory();

        returnItems(p1, p1Slots);
        returnItems(p2, p2Slots);

        // Cursor items are not in any trade slot, so they are handed back on their own.
        returnCursorItem(p1);
        returnCursorItem(p2);

        String msg = MTrading.getInstance().getConfig().getString("messages.trade-cancelled", "&cHandel abgebrochen.");
        p1.sendMessage(msg.replace("&", "§") + " (" + reason + ")");
        p2.sendMessage(msg.replace("&", "§") + " (" + reason + ")");

        MTrading.getInstance().getTradeManager().removeTradeSession(p1, p2);
    }

    private void finishTrade() {
        finished = true;
        // Bukkit forbids closing inventories inside the click event that got here, so the rest
        // waits a tick; meanwhile finished keeps the window locked.
        Bukkit.getScheduler().runTask(MTrading.getInstance(), () -> {
            p1.closeInventory();
            p2.closeInventory();

            // Auch hier Cursor leeren
            returnCursorItem(p1);
            returnCursorItem(p2);

            // Each player receives the block the other filled: p1 gets p2Slots and p2 gets
            // p1Slots.
            giveItems(p1, p2Slots);
            giveItems(p2, p1Slots);

            String msg = MTrading.getInstance().getConfig().getString("messages.trade-completed", "&aHandel erfolgreich!");
            p1.sendMessage(msg.replace("&", "§"));
            p2.sendMessage(msg.replace("&", "§"));

            p1.playSound(p1.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
            p2.playSound(p2.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);

            MTrading.getInstance().getTradeManager().removeTradeSession(p1, p2);
        });
    }

    private void returnCursorItem(Player p) {
        ItemStack cursor = p.getItemOnCursor();
        if (cursor != null && cursor.getType() != Material.AIR) {
            p.setItemOnCursor(null);

            // addItem returns the stacks that did not fit, keyed by argument index; those are
            // dropped at the player's feet.
            HashMap<Integer, ItemStack> left = p.getInventory().addItem(cursor);
            for (ItemStack rest : left.values()) {
                p.getWorld().dropItem(p.getLocation(), rest);
            }
        }
    }

    private void returnItems(Player p, List<Integer> slots) {
        for (int slot : slots) {
            ItemStack item = inventory.getItem(slot);
            if (item != null && item.getType() != Material.AIR) {
                HashMap<Integer, ItemStack> left = p.getInventory().addItem(item);
                for (ItemStack rest : left.values()) {
                    p.getWorld().dropItem(p.getLocation(), rest);
                }
            }
        }
    }

    private void giveItems(Player recipient, List<Integer> sourceSlots) {
        for (int slot : sourceSlots) {
            ItemStack item = inventory.getItem(slot);
            if (item != null && item.getType() != Material.AIR) {
                HashMap<Integer, ItemStack> left = recipient.getInventory().addItem(item);
                // The full-inventory notice is sent only on overflow, once for each slot that
                // overflowed.
                if (!left.isEmpty()) {
                    for (ItemStack rest : left.values()) {
                        recipient.getWorld().dropItem(recipient.getLocation(), rest);
                    }
                    recipient.sendMessage("§cDein Inventar ist voll! Items liegen am Boden.");
                }
            }
        }
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isFinished() {
        return finished;
    }

    public List<Integer> getPlayerSlots(Player p) {
        // Any player other than p1 gets p2's slots.
        return p.equals(p1) ? p1Slots : p2Slots;
    }
}
