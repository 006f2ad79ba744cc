/*
 * Wires claim handling into server events. An attack-block listener and a use-block listener
 * refuse edits that BannerClaim.claimManager.canInteract rejects. A second use-block listener
 * turns a banner standing on a recognised foundation block into a claim sized by getClaimSize, and
 * a break listener ends a claim when its own banner is broken. Claims are loaded and saved when
 * the class_1937.field_25179 world loads and unloads. After each claim change, the full claim set
 * is sent to every online player as NBT on the banner-claim:sync_claims channel.
 */
package trep.bc;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1937;
import net.minecraft.class_2215;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import trep.bc.util.ClaimOverlapChecker;
import trep.bc.util.ServerProtectionHandler;

public class BannerClaimServer implements DedicatedServerModInitializer {
    private ClaimOverlapChecker overlapChecker;

    private void registerProtectionEvents() {
        // Block break protection
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // Checks the attacked position itself. When the world's field_9236 is true, no check
            // is made and the listener returns field_5811.
            if (!world.field_9236 && !BannerClaim.claimManager.canInteract(player, pos)) {
                player.method_7353(class_2561.method_43470("You cannot break blocks in this claimed area!")
                        .method_27692(class_124.field_1061), false);
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });

        // Block place protection
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Only the class_1268.field_5808 hand is checked. The position tested is placePos,
            // derived from the clicked position and the hit's method_17780 value, not the clicked
            // block itself.
            if (!world.field_9236 && hand == class_1268.field_5808) {
                class_2338 placePos = hit.method_17777().method_10093(hit.method_17780());
                if (!BannerClaim.claimManager.canInteract(player, placePos)) {
                    player.method_7353(class_2561.method_43470("You cannot place blocks in this claimed area!")
                            .method_27692(class_124.field_1061), false);
                    return class_1269.field_5814;
                }
            }
            return class_1269.field_5811;
        });
    }

    /**
     * This is the same object as BannerClaim.claimManager, so claims loaded, registered or removed
     * through either name are shared. protectionHandler is built on it during class
     * initialization.
     */
    public static final ClaimManager claimManager = BannerClaim.claimManager;

    public static final ServerProtectionHandler protectionHandler =
            new ServerProtectionHandler(claimManager);

    @Override
    public void onInitializeServer() {


        // protectionHandler's listeners are registered first, and registerProtectionEvents runs
        // before the banner use listener below. For one use event, the canInteract check is
        // therefore invoked before a claim is attempted.
        protectionHandler.registerEvents();
        registerProtectionEvents();
        // Load claims when the overworld loads
        ServerWorldEvents.LOAD.register((server, world) -> {
            // This ensures we load claims when the overworld loads
            if (world.method_27983() == class_1937.field_25179) {
                // loadClaims replaces the manager's whole map, so any claims held before this
                // world loads are dropped. Other worlds neither load nor save claims.
                ClaimPersistence.loadClaims(claimManager, world);
            }
        });

        ServerWorldEvents.UNLOAD.register((server, world) -> {
            // This ensures we save claims when the overworld unloads
            if (world.method_27983() == class_1937.field_25179) {
                ClaimPersistence.saveClaims(claimManager, world);
            }
        });

        UseBlockCallback.EVENT.register( (player, world, hand, hit) -> {
            if (hand!= class_1268.field_5808 || world.field_9236)
                return class_1269.field_5811;

            class_2338 pos = hit.method_17777();

            class_2680 blockState = world.method_8320(pos);
            // Only clicks on a class_2215 block go on. The block below it (method_10074) decides
            // the claim size.
            if (!(blockState.method_26204() instanceof class_2215))
                return class_1269.field_5811;

            class_2680 foundationState = world.method_8320(pos.method_10074());
            int claimSize = getClaimSize(foundationState);

            if (claimSize > 0) {
                // The returned text is sent whether the claim was registered or refused for
                // overlap, an existing claim or the per-player limit. The sync and the field_5812
                // result follow in both cases.
                String message = BannerClaim.claimManager.registerOrCheckClaim(pos, player, claimSize);
                player.method_7353(class_2561.method_43470(message),false);

                // Sync claims to all players after registering new claim
                syncClaimsToAllPlayers(world.method_8503());

                return class_1269.field_5812;

            }

            return class_1269.field_5811;
        });

        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (world.field_9236) return;

            if (state.method_26204() instanceof class_2215) {
                // Try to find and remove the claim
                ClaimManager.ClaimInfo claim = BannerClaim.claimManager.getClaimAt(pos);
                // Only the claim's own banner ends it; a banner elsewhere in its box does not.
                if (claim != null && claim.bannerPos.equals(pos)) {
                    // Removal is by map key. This matches because claims are stored under their
                    // bannerPos, which was just compared with pos.
                    BannerClaim.claimManager.removeClaimAt(pos);
                    player.method_7353(class_2561.method_43470("Claim removed").method_27692(class_124.field_1061), false);
                    syncClaimsToAllPlayers(world.method_8503());
                }
            }
        });
    }

    private void syncClaimsToAllPlayers(MinecraftServer server) {
        class_2540 buf = PacketByteBufs.create();
        // Every sync carries the complete claim set from serializeClaimData, not just the change.
        // It is written once into a single buffer that is sent to all players.
        buf.method_10794(BannerClaim.claimManager.serializeClaimData());

        for (class_3222 player : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(player, new class_2960("banner-claim", "sync_claims"), buf);
        }
    }


    /**
     * Returns the full edge length of the claim box, which ClaimManager halves. Size 16 gives
     * halfSize 8, covering bannerX-8 through bannerX+8, 17 blocks across. A result of 0 means no
     * claim is made.
     */
    private static int getClaimSize(class_2680 blockState) {
            // Map foundation blocks to claim sizes
            if (blockState.method_27852(class_2246.field_27119)) return 16;
            if (blockState.method_27852(class_2246.field_10085)) return 32;
            if (blockState.method_27852(class_2246.field_10205)) return 64;
            if (blockState.method_27852(class_2246.field_10201)) return 128;
            if (blockState.method_27852(class_2246.field_22108)) return 256;

            return 0; // Invalid foundation
        }
}
