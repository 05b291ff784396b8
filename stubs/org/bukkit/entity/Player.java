// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender {

    private final Inventory inventory = new Inventory(36, "Inventar");
    private InventoryView view;
    private ItemStack cursor;

    public Player(String name) { super(name); }
    public Location getLocation() { return new Location(getName()); }
    public World getWorld() { return Bukkit.getServer().getWorld(); }
    /**
     * A sound is only recorded as a "Sound <name>" line in received, which a real player never
     * gets as a message.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { receive("Sound " + sound); }
    public Inventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return view; }
    public ItemStack getItemOnCursor() { return cursor; }
    public void setItemOnCursor(ItemStack item) { cursor = item; }

    /** A window still open is closed first, with its close event, as on a server. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        return view = new InventoryView(top, inventory, this);
    }

    public void closeInventory() {
        InventoryView closed = view;
        view = null;
        if (closed != null) {
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(closed));
        }
    }

    public Spigot spigot() { return new Spigot(); }

    public class Spigot {

        /** Shows the text, then the command of each click event in it. */
        public void sendMessage(BaseComponent... components) {
            // Components are flattened into one plain line with their click commands appended, not
            // sent as rich chat.
            StringBuilder line = new StringBuilder(BaseComponent.toPlainText(components));
            appendClicks(List.of(components), line);
            receive(line.toString());
        }

        private void appendClicks(List<BaseComponent> parts, StringBuilder line) {
            for (BaseComponent part : parts) {
                if (part.getClickEvent() != null) {
                    line.append(" [Klick: ").append(part.getClickEvent().getValue()).append(']');
                }
                if (part.getExtra() != null) {
                    appendClicks(part.getExtra(), line);
                }
            }
        }
    }
}
