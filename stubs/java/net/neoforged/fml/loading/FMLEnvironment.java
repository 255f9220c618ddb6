// Stand-in for FML (net.neoforged.fml.loading): only what Entity Modifier calls; not NeoForge's code.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    private static Dist dist = Dist.CLIENT;

    public static Dist getDist() {
        return dist;
    }

    /** For a host or a test: run as a client or as a dedicated server. */
    public static void setDist(Dist newDist) {
        dist = newDist;
    }
}
