// Stand-in for the Bukkit server API.
package org.bukkit.command;

/** A command declared in plugin.yml; the plugin hands it the executor that runs it. */
public class Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public CommandExecutor getExecutor() { return executor; }
}
