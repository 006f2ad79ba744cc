/*
 * Guards claims on the logical server through three Fabric callbacks, for using a block, attacking
 * a block and using an item, each asking ClaimManager.canInteract about a block position. A
 * refusal messages the player and returns a failing result, which stops the action; PASS lets
 * other listeners and normal handling go on. Nothing is registered until registerEvents is called,
 * and each call registers the callbacks again.
 */
package trep.bc.util;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1755;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3965;

import trep.bc.ClaimManager;

public class ServerProtectionHandler {
    private final ClaimManager claimManager;

    public ServerProtectionHandler(ClaimManager claimManager) {
        this.claimManager = claimManager;
    }

    public void registerEvents() {
        // Handle block interaction
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Only server-side calls are checked, with either hand. The client side passes through.
            if (!world.field_9236) {
                class_2338 pos = hitResult.method_17777();
                if (!claimManager.canInteract(player, pos)) {
                    player.method_7353(class_2561.method_43470("You cannot interact with blocks in this claimed area!"), false);
                    return class_1269.field_5814;
                }
            }
            return class_1269.field_5811;
        });
    
        // Handle block breaking
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // Attacking a block is how breaking starts, so the same canInteract check decides it.
            if (!world.field_9236 && !claimManager.canInteract(player, pos)) {
                player.method_7353(class_2561.method_43470("You cannot break blocks in this claimed area!"), false);
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });
    
        // Handle bucket usage
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (!world.field_9236) {
                // The claim check uses the block the bucket targets.
                class_2338 pos = ((class_3965) player.method_5745(5.0, 0.0F, true)).method_17777();
                if (player.method_5998(hand).method_7909() instanceof class_1755 && 
                    !claimManager.canInteract(player, pos)) {
                    player.method_7353(class_2561.method_43470("You cannot use buckets in this claimed area!"), false);
                    // A refusal returns a failing result carrying the held stack; every other case
                    // passes with it.
                    return class_1271.method_22431(player.method_5998(hand));
                }
            }
            return class_1271.method_22430(player.method_5998(hand));
        });
    }
}
