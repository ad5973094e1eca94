// Stand-in for the Bukkit API (the server brings the real one): only what WildRTP and bStats call.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING, ENTITY_ENDERMAN_TELEPORT, ENTITY_VILLAGER_NO
}
