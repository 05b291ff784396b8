// Stand-in for the Bukkit server API.
package org.bukkit;

public enum Material {
    AIR, BLACK_STAINED_GLASS_PANE, LIME_WOOL, RED_WOOL, DIAMOND, EMERALD, IRON_INGOT, GOLD_INGOT
}
