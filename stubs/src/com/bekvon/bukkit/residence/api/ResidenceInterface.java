// Stand-in for the region plugin API named by this package (the plugin itself is not served here): it answers from the stand-in server's claim areas.
package com.bekvon.bukkit.residence.api;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import org.bukkit.Location;

public interface ResidenceInterface {
    ClaimedResidence getByLoc(Location location);
}
