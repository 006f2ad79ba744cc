/*
 * Client-side wiring for claims: sync_claims packets load the server's claim set into the shared
 * claimManager. Every frame after entities, each stored claim is outlined through ClaimBoxRenderer
 * while client.field_1690.field_1866 is set. Using a class_2215 block while player.method_5715()
 * is true opens BannerClaimBookScreen for the claim there. Where the world's field_9236 is false,
 * this happens through an open_gui packet that handleOpenGui turns back into a screen. Protection
 * and HUD setup are left to BannerClaimProtection and SafeHudRenderer.
 */
package trep.bc;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1921;
import net.minecraft.class_2215;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_634;

import trep.bc.gui.BannerClaimBookScreen;
import trep.bc.protection.BannerClaimProtection;
import trep.bc.util.ClaimBoxRenderer;
import trep.bc.util.SafeHudRenderer;

/**
 * Client entrypoint. Synced data goes into BannerClaim.claimManager, which the local
 * claimManager field also points at.
 */
public class BannerClaimClient implements ClientModInitializer {
    /**
     * Only the first use-block handler below reads this instance: the claims the sync receiver
     * fills.
     */
    public static final ClaimManager claimManager = BannerClaim.claimManager;

    public static void receiveClaimData(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender) {
        buf.method_10798();
    }

    /**
     * The block position is read from the packet first, and the lookup and screen change are
     * deferred to client.execute so they run on the client's own thread. With no claim there, a
     * placeholder is shown: a random UUID, the name Unclaimed, size 0, at that position.
     */
    private static void handleOpenGui(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender) {
        class_2338 pos = buf.method_10811();
        client.execute(() -> {
            ClaimManager.ClaimInfo claim = BannerClaim.claimManager.getClaimAt(pos);
            if (claim != null) {
                client.method_1507(new BannerClaimBookScreen(claim.ownerName, claim));
            } else {
                client.method_1507(new BannerClaimBookScreen("Unclaimed", new ClaimManager.ClaimInfo(UUID.randomUUID(), "Unclaimed" ,0, pos)));
            }
        });
    }
    @Override
    public void onInitializeClient() {
        BannerClaimProtection.init();

        ClientPlayNetworking.registerGlobalReceiver(new class_2960("banner-claim", "sync_claims"),
                (client, handler, buf, responseSender) -> {
                    // The whole claim set arrives as one compound, written by the server with
                    // method_10794, and deserializeClaimData loads it into the shared manager.
                    BannerClaim.claimManager.deserializeClaimData(buf.method_10798());
                });
        ClientPlayNetworking.registerGlobalReceiver(new class_2960("banner-claim", "open_gui"), BannerClaimClient::handleOpenGui);
        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            class_310 client = class_310.method_1551();
            if (client.field_1690.field_1866) {
                class_4587 matrices = context.matrixStack();
                class_4588 vertexConsumer = context.consumers().getBuffer(class_1921.method_23594());

                // Each map key is the claim's stored position and claimInfo.size its extent; both
                // go to the renderer with the camera position's three components.
                for (Map.Entry<class_2338, ClaimManager.ClaimInfo> entry : BannerClaim.claimManager.getClaims().entrySet()) {
                    class_2338 claimPos = entry.getKey();
                    ClaimManager.ClaimInfo claimInfo = entry.getValue();

                    ClaimBoxRenderer.renderClaimOutline(matrices, vertexConsumer, claimPos, claimInfo.size,
                            context.camera().method_19326().field_1352, context.camera().method_19326().field_1351, context.camera().method_19326().field_1350);
                }
            }
        });
        SafeHudRenderer.init();

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
                // Acts only when a claim exists at the clicked block; otherwise it returns
                // class_1269.field_5811 and the next handler may show the Unclaimed screen.
                if (player.method_5715() && world.method_8320(hitResult.method_17777()).method_26204() instanceof class_2215) {
                ClaimManager.ClaimInfo claim = claimManager.getClaimAt(hitResult.method_17777());
                if (claim != null) {
                    if (world.field_9236) {
                        class_310.method_1551().method_1507(new BannerClaimBookScreen(claim.ownerName, claim));
                    } else {
                        // The packet carries only the clicked position, which handleOpenGui reads
                        // back with method_10811 before looking up the claim in its own copy.
                        ServerPlayNetworking.send((class_3222) player, 
                            new class_2960("banner-claim", "open_gui"), 
                            PacketByteBufs.create().method_10807(hitResult.method_17777()));
                    }
                    return class_1269.field_5812;
                }
            }
            return class_1269.field_5811;
        });
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Runs only where field_9236 is set and also covers clicks with no claim; that
            // placeholder sits at the local player's position, not the clicked block as in
            // handleOpenGui.
            if (world.field_9236 && player.method_5715() && world.method_8320(hitResult.method_17777()).method_26204() instanceof class_2215) {
                ClaimManager.ClaimInfo claim = BannerClaim.claimManager.getClaimAt(hitResult.method_17777());
                if (claim != null) {
                    class_310.method_1551().method_1507(new BannerClaimBookScreen(claim.ownerName, claim));
                } else {
                    // Create a temporary claim info for unclaimed areas
                    class_310.method_1551().method_1507(new BannerClaimBookScreen("Unclaimed", 
                            new ClaimManager.ClaimInfo(UUID.randomUUID(), "Unclaimed", 0, class_310.method_1551().field_1724.method_24515())));
                }
                return class_1269.field_5812;
            }
            return class_1269.field_5811;
        });
    }
}
