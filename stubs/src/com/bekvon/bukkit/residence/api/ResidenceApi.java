// Stand-in for the region plugin API named by this package (the plugin itself is not served here): it answers from the stand-in server's claim areas.
package com.bekvon.bukkit.residence.api;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import standin.StandInServer;

public class ResidenceApi {
    public static ResidenceInterface getResidenceManager() {
        return location -> StandInServer.isClaimed(location) ? new ClaimedResidence() : null;
    }
}
