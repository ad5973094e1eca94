// Stand-in for a player on the stand-in server: prints each thing the player gets, one line each.
package standin;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;

class StandInPlayer implements Player, EntityScheduler {
    private final StandInServer server;
    private final String name;
    private final boolean op;
    private final boolean playedBefore;
    final Set<String> permissions = ConcurrentHashMap.newKeySet();
    volatile Location location;
    volatile boolean online = true;

    StandInPlayer(StandInServer server, String name, boolean op, boolean playedBefore, Location location) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.playedBefore = playedBefore;
        this.location = location;
    }

    private void print(String text) { server.print(name, text); }
    private static String where(Location l) { return l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ(); }

    @Override public String getName() { return name; }
    @Override public boolean isOp() { return op; }
    @Override public boolean hasPermission(String permission) { return op || permissions.contains(permission); }
    @Override public void sendMessage(String message) { print("chat: " + message); }
    @Override public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }
    @Override public Location getLocation() { return location; }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public boolean isOnline() { return online; }
    @Override public boolean hasPlayedBefore() { return playedBefore; }
    @Override public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { print("title: " + title + " | " + subtitle); }
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { print("sound: " + sound.name()); }
    @Override public void closeInventory() { print("inventory closed"); }
    @Override public void setBedSpawnLocation(Location location, boolean force) { print("spawn point " + where(location)); }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        print("effect: " + effect.getType().getName() + " " + effect.getDuration());
        return true;
    }

    @Override
    public boolean teleport(Location location) {
        this.location = location;
        print("teleported to " + where(location));
        return true;
    }

    /** Paper completes the teleport on a later tick. */
    @Override
    public CompletableFuture<Boolean> teleportAsync(Location location) {
        return CompletableFuture.supplyAsync(() -> teleport(location), server.main);
    }

    @Override public EntityScheduler getScheduler() { return this; }

    @Override
    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        return online ? server.schedule(task, 0, 0, false, this, retired) : null;
    }

    @Override
    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks) {
        return online ? server.schedule(task, StandInServer.atLeastOneTick(delayTicks), 0, false, this, retired) : null;
    }

    @Override
    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long initialDelayTicks, long periodTicks) {
        return online ? server.schedule(task, StandInServer.atLeastOneTick(initialDelayTicks), StandInServer.atLeastOneTick(periodTicks), false, this, retired) : null;
    }
}
