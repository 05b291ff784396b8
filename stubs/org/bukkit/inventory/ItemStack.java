// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    /**
     * Gives the stored meta itself, where Bukkit returns a copy.
     */
    public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta; }
    public void setItemMeta(ItemMeta meta) { this.meta = meta; }

    /** Copies share their meta, so they stay similar and stack together. */
    public boolean isSimilar(ItemStack other) { return other.type == type && other.meta == meta; }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        // Shares meta, where Bukkit's clone copies it.
        copy.meta = meta;
        return copy;
    }

    @Override
    public String toString() {
        String name = meta == null ? null : meta.getDisplayName();
        return type + " x" + amount + (name == null || name.isBlank() ? "" : " \"" + name + "\"");
    }
}
