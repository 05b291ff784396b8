package de.dorralia.mTrading.managers;

import de.dorralia.mTrading.MTrading;
import de.dorralia.mTrading.objects.TradeSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;

/**
 * Keeps the pending requests, the request cooldowns and the active trade sessions.
 */
public class TradeManager {

    private final MTrading plugin;

    /** Target of a request -> the players who asked it. */
    private final Map<Player, Set<Player>> requests = new HashMap<>();
    /**
     * Keyed by the sender, so one request starts a cooldown for all targets, not only the one
     * asked.
     */
    private final Map<Player, Long> lastRequest = new HashMap<>();
    /** Both players of a trade point to the same session. */
    private final Map<Player, TradeSession> sessions = new HashMap<>();

    public TradeManager(MTrading plugin) {
        this.plugin = plugin;
    }

    public void sendRequest(Player sender, Player target) {
        requests.computeIfAbsent(target, key -> new HashSet<>()).add(sender);
        // The clock restarts on every request, and a sender asking the same target again is stored
        // once.
        lastRequest.put(sender, System.currentTimeMillis());
    }

    public boolean hasRequestFrom(Player player, Player requester) {
        return requests.getOrDefault(player, Set.of()).contains(requester);
    }

    public boolean isOnCooldown(Player player) {
        Long last = lastRequest.get(player);
        // The setting is in seconds, default 10, so 10 gives 10000 ms; 1000L keeps the product a
        // long.
        long cooldownMillis = plugin.getConfig().getInt("settings.cooldown", 10) * 1000L;
        // A player who never sent a request is never on cooldown.
        return last != null && System.currentTimeMillis() - last < cooldownMillis;
    }

    public void startTrade(Player player, Player target) {
        // Requires that target has asked player; with no request ever sent to player, get returns
        // null here.
        requests.get(player).remove(target);
        TradeSession session = new TradeSession(player, target);
        // Opened before registering, so a window a player still had open closes against its own
        // session and not against this one.
        session.openInventory();
        sessions.put(player, session);
        sessions.put(target, session);
    }

    public TradeSession getTradeSession(Player player) {
        return sessions.get(player);
    }

    public void removeTradeSession(Player p1, Player p2) {
        // Only unregisters; the session itself is left as it is.
        sessions.remove(p1);
        sessions.remove(p2);
    }

    public void cancelAllTrades() {
        // cancelTrade calls removeTradeSession, so the sessions are iterated over a copy.
        for (TradeSession session : new HashSet<>(sessions.values())) {
            session.cancelTrade("Plugin wurde deaktiviert");
        }
    }
}
