// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The 1.12 effect types, by their Bukkit names and ids. */
public final class PotionEffectType {

    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();
    private static final Map<Integer, PotionEffectType> BY_ID = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED", false);
    public static final PotionEffectType SLOW = new PotionEffectType(2, "SLOW", false);
    public static final PotionEffectType FAST_DIGGING = new PotionEffectType(3, "FAST_DIGGING", false);
    public static final PotionEffectType SLOW_DIGGING = new PotionEffectType(4, "SLOW_DIGGING", false);
    public static final PotionEffectType INCREASE_DAMAGE = new PotionEffectType(5, "INCREASE_DAMAGE", false);
    public static final PotionEffectType HEAL = new PotionEffectType(6, "HEAL", true);
    public static final PotionEffectType HARM = new PotionEffectType(7, "HARM", true);
    public static final PotionEffectType JUMP = new PotionEffectType(8, "JUMP", false);
    public static final PotionEffectType CONFUSION = new PotionEffectType(9, "CONFUSION", false);
    public static final PotionEffectType REGENERATION = new PotionEffectType(10, "REGENERATION", false);
    public static final PotionEffectType DAMAGE_RESISTANCE = new PotionEffectType(11, "DAMAGE_RESISTANCE", false);
    public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType(12, "FIRE_RESISTANCE", false);
    public static final PotionEffectType WATER_BREATHING = new PotionEffectType(13, "WATER_BREATHING", false);
    public static final PotionEffectType INVISIBILITY = new PotionEffectType(14, "INVISIBILITY", false);
    public static final PotionEffectType BLINDNESS = new PotionEffectType(15, "BLINDNESS", false);
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType(16, "NIGHT_VISION", false);
    public static final PotionEffectType HUNGER = new PotionEffectType(17, "HUNGER", false);
    public static final PotionEffectType WEAKNESS = new PotionEffectType(18, "WEAKNESS", false);
    public static final PotionEffectType POISON = new PotionEffectType(19, "POISON", false);
    public static final PotionEffectType WITHER = new PotionEffectType(20, "WITHER", false);
    public static final PotionEffectType HEALTH_BOOST = new PotionEffectType(21, "HEALTH_BOOST", false);
    public static final PotionEffectType ABSORPTION = new PotionEffectType(22, "ABSORPTION", false);
    public static final PotionEffectType SATURATION = new PotionEffectType(23, "SATURATION", true);
    public static final PotionEffectType GLOWING = new PotionEffectType(24, "GLOWING", false);
    public static final PotionEffectType LEVITATION = new PotionEffectType(25, "LEVITATION", false);
    public static final PotionEffectType LUCK = new PotionEffectType(26, "LUCK", false);
    public static final PotionEffectType UNLUCK = new PotionEffectType(27, "UNLUCK", false);

    /**
     * Bukkit's class compares types by id and hashes to the id; this stub keeps Object's identity
     * equals and hashCode, which agree here only because each id has a single instance.
     */
    private final int id;
    private final String name;
    private final boolean instant;

    /**
     * Each constant adds itself to both maps as it is built, so lookups work with no server. In
     * Bukkit the constants are wrappers whose types the server registers at startup, and until
     * then getByName gives null.
     */
    private PotionEffectType(int id, String name, boolean instant) {
        this.id = id;
        this.name = name;
        this.instant = instant;
        BY_NAME.put(name.toLowerCase(Locale.ENGLISH), this);
        BY_ID.put(id, this);
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isInstant() {
        return instant;
    }

    /** The type of this name (case-insensitive), or null. */
    public static PotionEffectType getByName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }
        return BY_NAME.get(name.toLowerCase(Locale.ENGLISH));
    }

    public static PotionEffectType getById(int id) {
        return BY_ID.get(id);
    }

    public static PotionEffectType[] values() {
        return BY_ID.values().toArray(new PotionEffectType[0]);
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + id + ", " + name + "]";
    }
}
