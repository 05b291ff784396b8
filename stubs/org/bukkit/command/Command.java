// Stand-in for the Bukkit server API.
package org.bukkit.command;

/** A command declared in plugin.yml; the plugin hands it the executor that runs it. */
public class Command {

    private final String name;
    private CommandExecutor executor;

    public Command(String name) { this.name = name; }
    public String getName() { return name; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public CommandExecutor getExecutor() { return executor; }
}
