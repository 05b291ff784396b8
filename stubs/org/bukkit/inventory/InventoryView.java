// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

import org.bukkit.command.CommandSender;

/** Raw slots count through the top window first, then on into the player's own inventory. */
public class InventoryView {

    private final Inventory top;
    private final Inventory bottom;
    private final CommandSender player;

    public InventoryView(Inventory top, Inventory bottom, CommandSender player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return bottom; }
    public CommandSender getPlayer() { return player; }
    public ItemStack getItem(int rawSlot) { return rawSlot < top.getSize() ? top.getItem(rawSlot) : bottom.getItem(rawSlot - top.getSize()); }

    public void setItem(int rawSlot, ItemStack item) {
        if (rawSlot < top.getSize()) top.setItem(rawSlot, item);
        else bottom.setItem(rawSlot - top.getSize(), item);
    }
}
