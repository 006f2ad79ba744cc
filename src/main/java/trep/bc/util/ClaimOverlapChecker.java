/*
 * Decides whether a new claim centred on a banner may be placed by asking the ClaimManager for an
 * existing claim at each position of a square layer around it.
 */
package trep.bc.util;

import net.minecraft.class_2338;

import trep.bc.ClaimManager;

public class ClaimOverlapChecker {
    private final ClaimManager claimManager;

    public ClaimOverlapChecker(ClaimManager claimManager) {
        this.claimManager = claimManager;
    }

    public boolean canPlaceClaim(class_2338 bannerPos, int claimSize) {
        int radius = claimSize / 2;
        class_2338 minPos = bannerPos.method_10069(-radius, -radius, -radius);
        class_2338 maxPos = bannerPos.method_10069(radius, radius, radius);

        // Only x and z run over the range and y stays at the banner's height, so size 5 gives
        // radius 2 and 25 probed positions, returning false at the first claimed one.
        for (int x = minPos.method_10263(); x <= maxPos.method_10263(); x++) {
            for (int z = minPos.method_10260(); z <= maxPos.method_10260(); z++) {
                // Check only exact position, not surrounding area
                class_2338 checkPos = new class_2338(x, bannerPos.method_10264(), z);
                if (claimManager.getClaimAt(checkPos) != null) {
                    return false;
                }
            }
        }
        return true;
    }
}
