// Stand-in for the Bukkit server API.
package org.bukkit.event.inventory;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryEvent {

    private final InventoryView view;
    private boolean cancelled;

    public InventoryEvent(InventoryView view) { this.view = view; }
    public InventoryView getView() { return view; }
    public Inventory getInventory() { return view.getTopInventory(); }
    public CommandSender getWhoClicked() { return view.getPlayer(); }
    public CommandSender getPlayer() { return view.getPlayer(); }
    /**
     * Every event here can be cancelled, close events too, unlike Bukkit.
     */
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
