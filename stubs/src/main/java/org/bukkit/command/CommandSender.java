// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.command;

/** Whoever can send commands and receive messages: a player or the console. */
public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean isOp();

    /**
     * True if the permission is granted to this sender; otherwise the registered permission's default
     * decides (OP when it is not registered), as in Bukkit.
     */
    boolean hasPermission(String name);
}
