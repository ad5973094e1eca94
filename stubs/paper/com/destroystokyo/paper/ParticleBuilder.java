// Stand-in for Paper's ParticleBuilder: only its presence matters, it marks a Paper server.
package com.destroystokyo.paper;

public class ParticleBuilder {
}
