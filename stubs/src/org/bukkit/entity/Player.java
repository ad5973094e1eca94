// Stand-in for the Bukkit API (the server brings the real one): only what WildRTP and bStats call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

public interface Player extends Entity, CommandSender {
    boolean isOnline();
    boolean hasPlayedBefore();
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    void playSound(Location location, Sound sound, float volume, float pitch);
    boolean addPotionEffect(PotionEffect effect);
    void closeInventory();
    void setBedSpawnLocation(Location location, boolean force);
}
