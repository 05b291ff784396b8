/*
 * Guards the shared trade window. Clicks and drags by a player in an unfinished session are
 * allowed only in that player's own slots or on their ready button. Any accepted change in the
 * window clears both ready flags. Shift-clicks from the player inventory are redone by hand, and
 * closing the window cancels the trade.
 */
package de.dorralia.mTrading.listeners;

import de.dorralia.mTrading.MTrading;
import de.dorralia.mTrading.objects.TradeSession;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;

public class TradeListener implements Listener {

    private final MTrading plugin;

    public TradeListener(MTrading plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;

        TradeSession session = plugin.getTradeManager().getTradeSession(player);
        if (session == null) return;

        // This passes when either the clicked inventory or the view's top inventory is the trade
        // window, so clicks in the player's own half of the view are handled too.
        if (!e.getInventory().equals(session.getInventory())) {
            if (!e.getView().getTopInventory().equals(session.getInventory())) return;
        }

        // Once finished is set, the window stays locked until the delayed close in finishTrade
        // runs.
        if (session.isFinished()) {
            e.setCancelled(true);
            return;
        }

        // Double-click collecting could pull matching items out of the other player's slots, so it
        // is refused outright.
        if (e.getAction() == InventoryAction.COLLECT_TO_CURSOR) {
            e.setCancelled(true);
            return;
        }

        int slot = e.getRawSlot();

        // Raw slots 0-53 belong to the 54-slot trade window; higher ones, such as 60, are in the
        // player's own inventory.
        boolean isTopInventory = slot < e.getView().getTopInventory().getSize();

        if (isTopInventory && session.isStatusButton(player, slot)) {
            e.setCancelled(true);
            session.toggleReady(player);
            return;
        }

        if (isTopInventory) {
            if (session.canInteract(player, slot)) {
                session.resetReady();
            } else {
                e.setCancelled(true);
            }
            return;
        }

        // Vanilla shift-click placement would ignore slot ownership, so it is cancelled and the
        // whole stack is copied into the first empty slot of the player's own area.
        if (!isTopInventory && e.isShiftClick()) {
            e.setCancelled(true);

            ItemStack current = e.getCurrentItem();
            if (current == null || current.getType() == Material.AIR) return;

            for (int tradeSlot : session.getPlayerSlots(player)) {
                ItemStack targetItem = session.getInventory().getItem(tradeSlot);
                if (targetItem == null || targetItem.getType() == Material.AIR) {
                    session.getInventory().setItem(tradeSlot, current.clone());
                    e.setCurrentItem(null);
                    session.resetReady();
                    return;
                }
            }
            player.sendMessage("§cKein Platz mehr im Handelsfenster!");
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;

        TradeSession session = plugin.getTradeManager().getTradeSession(player);
        if (session == null) return;

        boolean changesTop = false;

        for (int slot : e.getRawSlots()) {
            // A drag that covers even one foreign slot is cancelled as a whole; drags entirely
            // inside the player inventory leave the ready state alone.
            if (slot < session.getInventory().getSize()) {
                changesTop = true;
                if (!session.canInteract(player, slot)) {
                    e.setCancelled(true);
                    return;
                }
            }
        }

        if (changesTop) {
            session.resetReady();
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        if (!(e.getPlayer() instanceof Player player)) return;

        TradeSession session = plugin.getTradeManager().getTradeSession(player);
        // finished is checked because cancelTrade and finishTrade close both windows themselves,
        // which would otherwise re-trigger this handler.
        if (session != null && !session.isFinished()) {
            session.cancelTrade(player.getName() + " hat das Inventar geschlossen");
        }
    }
}
