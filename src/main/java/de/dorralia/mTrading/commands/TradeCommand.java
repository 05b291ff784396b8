/*
 * Handles /trade for players only. No argument or help shows usage, credits or info shows plugin
 * details, accept only prints a hint, and any other first argument is taken as a player name. For
 * a name, the manager picks one of two paths. If it reports a pending request for this pair, the
 * trade starts. Otherwise, after a cooldown check, a request is sent and the target gets a
 * clickable button that runs /trade with the sender's name, so accepting goes through this same
 * code from the other side. Trade messages come from config keys with defaults, with & turned into
 * § colour codes.
 */
package de.dorralia.mTrading.commands;

import de.dorralia.mTrading.MTrading;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class TradeCommand implements CommandExecutor {

    private final MTrading plugin;

    public TradeCommand(MTrading plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Console and command blocks get a reply, and returning true keeps Bukkit from printing a
        // usage line.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cNur für Spieler!");
            return true;
        }

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Lower-casing makes the keywords case-insensitive. Because the switch runs first, a
        // player whose name equals a keyword such as help or info cannot be targeted by name.
        String sub = args[0].toLowerCase();

        switch (sub) {
            case "help":
            case "hilfe":
                sendHelp(player);
                return true;

            case "credits":
            case "author":
            case "info":
                sendCredits(player);
                return true;

            case "accept":
            case "annehmen":
                player.sendMessage("§7Nutze §b/trade <spieler> §7um eine Anfrage anzunehmen.");
                return true;
        }

        // Only the first argument is used; any further arguments are ignored.
        handleTradeRequest(player, args[0]);

        return true;
    }

    private void handleTradeRequest(Player player, String targetName) {
        Player target = Bukkit.getPlayer(targetName);
        // Every configured message gets this prefix; the & to § replacement turns config colour
        // codes into Minecraft formatting.
        String prefix = plugin.getConfig().getString("messages.prefix", "&8[&6MTrading&8] &7").replace("&", "§");

        if (target == null) {
            player.sendMessage(prefix + plugin.getConfig().getString("messages.player-not-found", "&cSpieler nicht gefunden.").replace("&", "§"));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
            return;
        }

        // The name lookup can resolve to the sender, so trading with oneself is refused here.
        if (target.equals(player)) {
            player.sendMessage(prefix + plugin.getConfig().getString("messages.self-trade", "&cDu kannst nicht mit dir selbst handeln.").replace("&", "§"));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
            return;
        }

        // Logik: Annahme vs. Anfrage
        if (plugin.getTradeManager().hasRequestFrom(player, target)) {
            // Accept path: the existing request for this pair lets the manager open the trade, and
            // the cooldown is not consulted.
            plugin.getTradeManager().startTrade(player, target);

            // Nachricht für beide
            player.sendMessage(prefix + plugin.getConfig().getString("messages.trade-started", "&aHandel gestartet!").replace("&", "§"));
            target.sendMessage(prefix + plugin.getConfig().getString("messages.trade-started", "&aHandel gestartet!").replace("&", "§"));

            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1f, 1f);
            target.playSound(target.getLocation(), Sound.BLOCK_CHEST_OPEN, 1f, 1f);

        } else {
            // The cooldown only throttles sending requests; checking it before sendRequest means a
            // blocked attempt leaves the manager's state untouched.
            if (plugin.getTradeManager().isOnCooldown(player)) {
                player.sendMessage(prefix + plugin.getConfig().getString("messages.cooldown", "&cWarte kurz.").replace("&", "§"));
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
                return;
            }

            plugin.getTradeManager().sendRequest(player, target);

            String reqMsgSender = plugin.getConfig().getString("messages.request-sent", "&aAnfrage an %player% gesendet.")
                    .replace("%player%", target.getName()).replace("&", "§");
            player.sendMessage(prefix + reqMsgSender);
            player.playSound(player.getLocation(), Sound.BLOCK_AMETHYST_BLOCK_CHIME, 6, 1f);

            // Here %player% becomes the sender's name, the person the target would trade with.
            String rawMsg = plugin.getConfig().getString("messages.request-received", "&e%player% &7möchte handeln.")
                    .replace("%player%", player.getName()).replace("&", "§");

            target.playSound(target.getLocation(), Sound.BLOCK_AMETHYST_BLOCK_CHIME, 6, 1f);

            TextComponent mainComponent = new TextComponent(prefix + rawMsg + " ");
            TextComponent button = new TextComponent("§8[§a§lANNEHMEN§8]");

            // Clicking runs /trade <sender> as the target, which re-enters handleTradeRequest with
            // the roles swapped and reaches the accept branch.
            button.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/trade " + player.getName()));

            button.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                    new ComponentBuilder("§aKlicke, um den Trade mit §e" + player.getName() + " §azu starten.").create()));

            mainComponent.addExtra(button);
            // spigot().sendMessage is used because plain sendMessage takes only strings and would
            // drop the click and hover events.
            target.spigot().sendMessage(mainComponent);
            target.playSound(target.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        }
    }

    /**
     * The usage text is hard-coded, unlike the trade messages read from config.
     */
    private void sendHelp(Player player) {
        player.sendMessage("§8§m--------------------------------");
        player.sendMessage("§6§lMTrading §7- Hilfe");
        player.sendMessage(" ");
        player.sendMessage("§8» §b/trade <Spieler> §8- §7Sende eine Anfrage oder nimm sie an");
        player.sendMessage("§8» §b/trade help    §8- §7Zeigt diese Hilfe");
        player.sendMessage("§8» §b/trade credits §8- §7Zeigt Infos zum Plugin");
        player.sendMessage("§8§m--------------------------------");
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
    }

    private void sendCredits(Player player) {
        player.sendMessage("§8§m--------------------------------");
        player.sendMessage("§6§lMTrading");
        player.sendMessage("§7Version: §e1.0");
        player.sendMessage("§7Autor: §eplugindev");
        player.sendMessage("§8§m--------------------------------");
        player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1.5f);
    }
}
