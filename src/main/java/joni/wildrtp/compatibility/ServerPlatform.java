package joni.wildrtp.compatibility;

/**
 * Represents the server platform the plugin is running on.
 * <p>Detection order matters: Folia is checked first (it extends Paper's API surface),
 * then Paper-specific classes, and finally falls back to Spigot.
 */
public enum ServerPlatform {
    SPIGOT,
    PAPER,
    FOLIA;

    /**
     * The detected platform for the current server. Resolved once on class load.
     */
    public static final ServerPlatform CURRENT = resolve();

    /**
     * Folia is checked first because Folia servers also carry Paper classes and would otherwise
     * resolve as PAPER.
     */
    private static ServerPlatform resolve() {
        if (classExists("io.papermc.paper.threadedregions.RegionizedServer")) {
            return FOLIA;
        }
        if (classExists("com.destroystokyo.paper.ParticleBuilder")) {
            return PAPER;
        }
        return SPIGOT;
    }

    private static boolean classExists(String className) {
        try {
            // Only presence matters; a missing class just means that platform is absent.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean isSpigot() {
        return this == SPIGOT;
    }

    /**
     * Folia counts as Paper so that callers using Paper-only API also cover Folia.
     */
    public boolean isPaper() {
        return this == PAPER || this == FOLIA;
    }

    public boolean isFolia() {
        return this == FOLIA;
    }
}
