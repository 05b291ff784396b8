// Stand-in for the Bukkit server API.
package org.bukkit.event.inventory;

public enum InventoryAction {
    SWAP_WITH_CURSOR, MOVE_TO_OTHER_INVENTORY, COLLECT_TO_CURSOR
}
