// Stand-in for the region plugin API named by this package (the plugin itself is not served here): it answers from the stand-in server's claim areas.
package com.griefdefender.api;

import org.bukkit.Location;
import standin.StandInServer;

public final class GriefDefender {
    public static Core getCore() {
        return location -> {
            boolean wilderness = !StandInServer.isClaimed((Location) location);
            return () -> wilderness;
        };
    }
}
