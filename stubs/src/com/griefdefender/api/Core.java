// Stand-in for the region plugin API named by this package (the plugin itself is not served here): it answers from the stand-in server's claim areas.
package com.griefdefender.api;

import com.griefdefender.api.claim.Claim;

public interface Core {
    Claim getClaimAt(Object location);
}
