/*
 * Each HUD frame, while a client player exists, draws centred text naming the owner of the claim
 * covering the player's block position, or "Wilderness" when there is none.
 */
package trep.bc.util;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2338;
import net.minecraft.class_310;

import trep.bc.BannerClaim;
import trep.bc.ClaimManager;

public class SafeHudRenderer {
    public static void init() {
        HudRenderCallback.EVENT.register((context, tickDelta) -> {
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null) {
                class_2338 playerPos = client.field_1724.method_24515();
                // The claim whose box holds the player's block position is shown, not only one
                // stored at it.
                ClaimManager.ClaimInfo claim = BannerClaim.claimManager.getClaimAt(playerPos);
                // A claim with no owner name also reads as "Wilderness", so the text alone does
                // not tell unclaimed land from an unnamed claim.
                String displayText = claim != null && claim.ownerName != null ? claim.ownerName : "Wilderness";
                
                int screenWidth = client.method_22683().method_4486();
                int screenHeight = client.method_22683().method_4502();
                int textWidth = client.field_1772.method_1727(displayText);
                int x = (screenWidth - textWidth) / 2;
                // On a scaled screen 480 by 270 with text 60 wide, the text sits at x = 210, y =
                // 207, 63 pixels above the bottom edge.
                int y = screenHeight - 63;
                
                context.method_51433(client.field_1772, displayText, x, y, 0xFFFFFF, true);
            }
        });
    }
}
