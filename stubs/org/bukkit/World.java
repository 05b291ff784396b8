// Stand-in for the Bukkit server API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {

    public final List<ItemStack> dropped = new ArrayList<>();

    /**
     * Returns nothing, unlike Bukkit's dropItem.
     */
    public void dropItem(Location location, ItemStack item) {
        dropped.add(item);
        System.out.println(item + " liegt bei " + location.player() + " am Boden.");
    }
}
