// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * The event has no login result or kick message here, unlike Bukkit, where a listener can disallow
 * the login.
 */
public class PlayerLoginEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();

    private final String hostname;
    private final InetAddress address;

    public PlayerLoginEvent(Player player, String hostname, InetAddress address) {
        super(player);
        this.hostname = hostname;
        this.address = address;
    }

    public String getHostname() {
        return hostname;
    }

    public InetAddress getAddress() {
        return address;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
