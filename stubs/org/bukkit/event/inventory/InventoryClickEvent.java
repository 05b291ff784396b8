// Stand-in for the Bukkit server API.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {

    private final int rawSlot;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, int rawSlot, InventoryAction action) {
        super(view);
        this.rawSlot = rawSlot;
        this.action = action;
    }

    public int getRawSlot() { return rawSlot; }
    public InventoryAction getAction() { return action; }
    /**
     * Shift is read from the action here; Bukkit reads it from the click type.
     */
    public boolean isShiftClick() { return action == InventoryAction.MOVE_TO_OTHER_INVENTORY; }
    public ItemStack getCurrentItem() { return getView().getItem(rawSlot); }
    public void setCurrentItem(ItemStack item) { getView().setItem(rawSlot, item); }
}
