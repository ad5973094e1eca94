// Stand-in for Folia's RegionizedServer: only its presence matters, it marks a Folia server.
package io.papermc.paper.threadedregions;

public class RegionizedServer {
}
