// Stand-in for the Bukkit server API.
package org.bukkit;

/** The stand-in world has no coordinates, so a place is where a player stands. */
public record Location(String player) {
}
