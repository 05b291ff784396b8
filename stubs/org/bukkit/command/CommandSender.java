// Stand-in for the Bukkit server API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {

    private final String name;
    /** Every message and sound received, kept for the typed session and the tests. */
    public final List<String> received = new ArrayList<>();

    public CommandSender(String name) { this.name = name; }
    public String getName() { return name; }
    public void sendMessage(String message) { receive(message); }

    protected void receive(String line) {
        received.add(line);
        System.out.println("[" + name + "] " + line);
    }
}
