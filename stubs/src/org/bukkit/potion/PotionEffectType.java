// Stand-in for the Bukkit API (the server brings the real one): only what WildRTP and bStats call.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

public abstract class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new HashMap<>();
    public static final PotionEffectType BLINDNESS = register("BLINDNESS");
    public static final PotionEffectType NIGHT_VISION = register("NIGHT_VISION");

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    private static PotionEffectType register(String name) {
        PotionEffectType type = new PotionEffectType(name) {};
        BY_NAME.put(name, type);
        return type;
    }

    public String getName() { return name; }

    public static PotionEffectType getByName(String name) { return BY_NAME.get(name.toUpperCase()); }
}
