// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * The event extends EntityEvent directly here, while in Bukkit it extends ProjectileHitEvent.
 */
public class PotionSplashEvent extends EntityEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final Map<LivingEntity, Double> affectedEntities;
    private boolean cancelled;

    public PotionSplashEvent(ThrownPotion potion, Map<LivingEntity, Double> affectedEntities) {
        super(potion);
        this.affectedEntities = affectedEntities;
    }

    @Override
    public ThrownPotion getEntity() {
        return (ThrownPotion) entity;
    }

    public ThrownPotion getPotion() {
        return getEntity();
    }

    public Collection<LivingEntity> getAffectedEntities() {
        return new ArrayList<>(affectedEntities.keySet());
    }

    /** 0 for an entity the potion does not reach. */
    public double getIntensity(LivingEntity entity) {
        Double intensity = affectedEntities.get(entity);
        return intensity != null ? intensity : 0.0;
    }

    /** An intensity of 0 or less takes the entity out of the affected ones. */
    public void setIntensity(LivingEntity entity, double intensity) {
        if (intensity <= 0.0) {
            affectedEntities.remove(entity);
        } else {
            affectedEntities.put(entity, Math.min(intensity, 1.0));
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
