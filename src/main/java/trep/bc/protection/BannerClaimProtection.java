package trep.bc.protection;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_2215;
import net.minecraft.class_2561;

/**
 * Handles protection for Banner Claims.
 * Prevents players from attacking blocks that have a banner directly on top of them.
 */
public class BannerClaimProtection {
    public static void init() {
        // Attack block protection
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // Client-side calls pass through unchanged, leaving the decision to the server.
            if (world.field_9236) return class_1269.field_5811;

            // A block counts as protected when the block directly above it is a class_2215. The
            // block itself is not examined.
            if (world.method_8320(pos.method_10084()).method_26204() instanceof class_2215) {
                player.method_7353(class_2561.method_43470("Banner Claim is Active")
                    .method_27692(class_124.field_1061), true);
                // Any result other than field_5811 ends the listener chain and stops the attack.
                return class_1269.field_5814;
            }

            return class_1269.field_5811;
        });
    }
}
