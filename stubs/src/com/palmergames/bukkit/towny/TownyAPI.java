// Stand-in for the region plugin API named by this package (the plugin itself is not served here): it answers from the stand-in server's claim areas.
package com.palmergames.bukkit.towny;

import org.bukkit.Location;
import standin.StandInServer;

public class TownyAPI {
    private static final TownyAPI INSTANCE = new TownyAPI();

    public static TownyAPI getInstance() { return INSTANCE; }

    public boolean isWilderness(Location location) { return !StandInServer.isClaimed(location); }
}
