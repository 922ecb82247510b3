// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public abstract class EntityLiving extends Entity {
    private final Map<IAttribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<EnumItemSlot, ItemStack> equipment = new EnumMap<>(EnumItemSlot.class);
    /** Active potion effects, by type; durations count down each tick. */
    public final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private float health;
    /** The player whose hit this entity took last, credited as its killer. */
    public EntityHuman killer;

    public EntityLiving(World world, String typeName, String displayName, double maxHealth) {
        super(world, typeName, displayName);
        getAttributeInstance(GenericAttributes.maxHealth).setValue(maxHealth);
        health = (float) maxHealth;
    }

    public AttributeInstance getAttributeInstance(IAttribute attribute) {
        // Creates any attribute at its default the first time it is asked for, so this never
        // returns null; the server returns null for an attribute the mob's kind never registered,
        // such as attack damage on animals.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeInstance(GenericAttributes.maxHealth).getValue(); }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }

    public ItemStack getEquipment(EnumItemSlot slot) { return equipment.getOrDefault(slot, ItemStack.a); }
    public void setSlot(EnumItemSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.a : stack); }

    @Override
    public void tick() {
        super.tick();
        for (Iterator<PotionEffect> it = effects.values().iterator(); it.hasNext();) {
            PotionEffect effect = it.next();
            if (effect.getDuration() <= 1) {
                it.remove();
            } else {
                effects.put(effect.getType(), new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier()));
            }
        }
    }
}
