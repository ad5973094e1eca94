// Stand-in for the region plugin API named by this package (the plugin itself is not served here): it answers from the stand-in server's claim areas.
package com.sk89q.worldedit.util;

public class Location {
    public final org.bukkit.Location bukkit;

    public Location(org.bukkit.Location bukkit) { this.bukkit = bukkit; }
}
