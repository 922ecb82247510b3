// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.PlayerInventory;

/** A human: a player. */
public interface HumanEntity extends LivingEntity {
    PlayerInventory getInventory();

    GameMode getGameMode();
}
