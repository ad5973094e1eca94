// Stand-in for the region plugin API named by this package (the plugin itself is not served here): it answers from the stand-in server's claim areas.
package dev.espi.protectionstones;

import org.bukkit.Location;
import standin.StandInServer;

public abstract class PSRegion {
    public static PSRegion fromLocation(Location location) { return StandInServer.isClaimed(location) ? new PSRegion() {} : null; }
}
