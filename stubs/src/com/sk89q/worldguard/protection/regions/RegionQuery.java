// Stand-in for the region plugin API named by this package (the plugin itself is not served here): it answers from the stand-in server's claim areas.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import standin.StandInServer;

public class RegionQuery {
    public ApplicableRegionSet getApplicableRegions(Location location) {
        int size = StandInServer.isClaimed(location.bukkit) ? 1 : 0;
        return () -> size;
    }
}
