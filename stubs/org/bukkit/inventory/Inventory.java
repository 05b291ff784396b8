// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.StringJoiner;

public class Inventory {

    /**
     * Every item stacks to 64 here; Bukkit uses each material's own maximum stack size.
     */
    private static final int MAX_STACK = 64;

    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }
    public String getTitle() { return title; }
    public ItemStack getItem(int slot) { return items[slot]; }

    /** Keeps a copy, so one stack set into several slots becomes several stacks. */
    public void setItem(int slot, ItemStack item) { items[slot] = item == null ? null : item.clone(); }

    /** Fills matching stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int rest = stacks[i].getAmount();
            for (boolean matching : new boolean[] {true, false}) {
                for (int slot = 0; slot < items.length && rest > 0; slot++) {
                    ItemStack there = items[slot];
                    if (matching ? there == null || !there.isSimilar(stacks[i]) || there.getAmount() >= MAX_STACK : there != null) continue;
                    if (there == null) {
                        there = items[slot] = stacks[i].clone();
                        there.setAmount(0);
                    }
                    int put = Math.min(rest, MAX_STACK - there.getAmount());
                    there.setAmount(there.getAmount() + put);
                    rest -= put;
                }
            }
            if (rest > 0) {
                ItemStack rejected = stacks[i].clone();
                rejected.setAmount(rest);
                left.put(i, rejected);
            }
        }
        return left;
    }

    /** The non-empty slots as "slot=item", numbered from the given first slot. */
    public String describe(int firstSlot) {
        StringJoiner joiner = new StringJoiner(", ");
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) joiner.add(firstSlot + slot + "=" + items[slot]);
        }
        return joiner.toString();
    }
}
