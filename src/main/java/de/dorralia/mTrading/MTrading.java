/*
 * Plugin entry point: onEnable publishes the static instance, writes the bundled default config if
 * none exists, prints a console banner, builds the TradeManager, binds the trade command executor
 * and registers the inventory listener. onDisable cancels every open trade through the manager.
 */
package de.dorralia.mTrading;

import de.dorralia.mTrading.commands.TradeCommand;
import de.dorralia.mTrading.listeners.TradeListener;
import de.dorralia.mTrading.managers.TradeManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class MTrading extends JavaPlugin {

    /**
     * Static handle that TradeSession reads to reach the config and the manager; it is null until
     * onEnable runs.
     */
    private static MTrading instance;
    private TradeManager tradeManager;

    @Override
    public void onEnable() {
        instance = this;

        saveDefaultConfig();

        Bukkit.getConsoleSender().sendMessage("§8========================================");
        Bukkit.getConsoleSender().sendMessage("§aMTrading");
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage("§7Autor:");
        Bukkit.getConsoleSender().sendMessage("§e   plugindev");
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage("§7Version:");
        Bukkit.getConsoleSender().sendMessage("§e   1.0");
        Bukkit.getConsoleSender().sendMessage("§8========================================");

        this.tradeManager = new TradeManager(this);

        getCommand("trade").setExecutor(new TradeCommand(this));

        getServer().getPluginManager().registerEvents(new TradeListener(this), this);
    }

    @Override
    public void onDisable() {
        // Guards against onEnable having stopped before the manager was assigned.
        if (tradeManager != null) {
            tradeManager.cancelAllTrades();
        }
    }

    public static MTrading getInstance() {
        return instance;
    }

    public TradeManager getTradeManager() {
        return tradeManager;
    }
}
