/*
 * Server-side setup for banner claims, wiring Fabric lifecycle, networking, command and player
 * events to the shared static ClaimManager. Claims are loaded and saved with the world keyed
 * class_1937.field_25179, and each loaded chunk is handed to registerClaimsInChunk. The full claim
 * set goes to players on join and after every claim creation or removal. Right-clicking a
 * class_2215 block creates a claim when the block at pos.method_10074() is one of five base
 * blocks; the base block sets the size, and a per-player limit and an overlap check apply. Block
 * attacks, uses and breaks are gated by claimManager.canInteract, and the /bc subcommands rename
 * claims, list them and manage members.
 */
package trep.bc;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2215;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import trep.bc.config.BannerClaimConfig;
import trep.bc.util.ClaimOverlapChecker;

public class BannerClaim implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("banner-claim");
    /**
     * Static and shared with BannerClaimClient, which fills this same instance from the
     * sync_claims packets sent below.
     */
    public static final ClaimManager claimManager = new ClaimManager();
    /**
     * Loaded once when the class initializes; only maxClaimsPerPlayer is read in this file.
     */
    public static final BannerClaimConfig CONFIG = BannerClaimConfig.load();

    /**
     * Assigned in registerClaimEvents before the handler that calls it is registered, so it is
     * never null when that handler runs.
     */
    private ClaimOverlapChecker overlapChecker;

    @Override
    public void onInitialize() {
        registerClaimEvents();
        LOGGER.info("Banner Claim mod initialized!");

        // The key test limits loading to the one world whose key is class_1937.field_25179;
        // without it every loaded dimension would call loadClaims into the same manager.
        ServerWorldEvents.LOAD.register((server, world) -> {
            if (world.method_27983() == class_1937.field_25179) {
                ClaimPersistence.loadClaims(claimManager, world);
            }
        });

        // Saving follows the same single world, so claims are written when that world unloads
        // rather than once per dimension.
        ServerWorldEvents.UNLOAD.register((server, world) -> {
            if (world.method_27983() == class_1937.field_25179) {
                ClaimPersistence.saveClaims(claimManager, world);
            }
        });
        // Unlike the load and save hooks, this fires for chunks of every dimension.
        ServerChunkEvents.CHUNK_LOAD.register((world, chunk) -> {
            claimManager.registerClaimsInChunk(world, chunk.method_12004());
        });

        // A joining player gets the full claim set in one sync_claims packet, which
        // BannerClaimClient reads back with method_10798 into its copy of claimManager.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.field_14140;
            class_2540 buf = PacketByteBufs.create();
            buf.method_10794(claimManager.serializeClaimData());
            ServerPlayNetworking.send(player, new class_2960("banner-claim", "sync_claims"), buf);
        });

        // Runs at the end of every tick for each listed player, so checkPlayerMove is called
        // player-count times twenty times a second.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                claimManager.checkPlayerMove(player);
            }
        });

        registerCommands();

    }
    /**
     * Each of the three registrations adds subcommands under the literal bc; Brigadier merges a
     * literal registered again into the existing node, so rename, me, add and remove all coexist
     * under /bc.
     */
    private void registerCommands() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("bc")
                    .then(class_2170.method_9247("rename")
                            .then(class_2170.method_9244("name", StringArgumentType.greedyString())
                                    .executes(context -> {
                                        class_3222 player = context.getSource().method_9207();
                                        // greedyString takes the rest of the input, so names may
                                        // contain spaces; for example /bc rename &aMy Base stores
                                        // §aMy Base.
                                        String newName = StringArgumentType.getString(context, "name");

                                        ClaimManager.ClaimInfo currentClaim = claimManager.getClaimAt(player.method_24515());
                                        // Ownership is checked against the claim at the player's
                                        // block position, so standing outside any claim or in
                                        // someone else's claim gives the failure result 0.
                                        if (currentClaim != null && player.method_5667().equals(currentClaim.ownerId)) {
                                            String formattedName = TextUtil.formatText(newName);
                                            // The new name replaces ownerName, which /bc me and
                                            // the book screen show as the claim's title.
                                            currentClaim.ownerName = formattedName;
                                            player.method_7353(class_2561.method_43470("Claim renamed to: ").method_10852(class_2561.method_43470(formattedName)), false);
                                            return 1;
                                        } else {
                                            player.method_7353(class_2561.method_43470("You can only rename claims you own.").method_27692(class_124.field_1061), false);
                                            return 0;
                                        }
                                    }))));
        });
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("bc")
                    .then(class_2170.method_9247("me")
                            .executes(context -> {
                                class_3222 player = context.getSource().method_9207();
                                // Claims are looked up by owner UUID, not by position, so this
                                // works from anywhere.
                                List<ClaimManager.ClaimInfo> playerClaims = claimManager.getPlayerClaims(player.method_5667());

                                if (playerClaims.isEmpty()) {
                                    player.method_7353(class_2561.method_43470("You don't have any claims.").method_27692(class_124.field_1054), false);
                                } else {
                                    player.method_7353(class_2561.method_43470("Your claims:").method_27692(class_124.field_1060), false);
                                    for (ClaimManager.ClaimInfo claim : playerClaims) {
                                        player.method_7353(class_2561.method_43470("- " + claim.ownerName + " (Size: " + claim.size + ")").method_27692(class_124.field_1075), false);
                                        if (!claim.members.isEmpty()) {
                                            player.method_7353(class_2561.method_43470("  Members:").method_27692(class_124.field_1065), false);
                                            for (UUID memberId : claim.members) {
                                                // Offline members are not in the player list, so fall back to their UUID
                                                class_3222 member = context.getSource().method_9211().method_3760().method_14602(memberId);
                                                String memberName = member != null ? member.method_5477().getString() : memberId.toString();
                                                player.method_7353(class_2561.method_43470("    - " + memberName).method_27692(class_124.field_1054), false);
                                            }
                                        } else {
                                            player.method_7353(class_2561.method_43470("  No members added.").method_27692(class_124.field_1080), false);
                                        }
                                    }
                                }

                                // Reports success even when the player has no claims.
                                return 1;
                            })));
        });

        // Command to add a member to the claim
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("bc")
                    .then(class_2170.method_9247("add")
                            .then(class_2170.method_9244("player", class_2186.method_9305())
                                    .executes(context -> {
                                        class_3222 owner = context.getSource().method_9207();
                                        class_3222 targetPlayer = class_2186.method_9315(context, "player");

                                        ClaimManager.ClaimInfo claim = claimManager.getClaimAt(owner.method_24515());
                                        // The owner must stand inside the claim; addMemberToClaim
                                        // is given the owner's position rather than the claim, so
                                        // the manager finds the claim again from that position.
                                        if (claim != null && claim.ownerId.equals(owner.method_5667())) {
                                            claimManager.addMemberToClaim(owner.method_24515(), targetPlayer.method_5667());
                                            owner.method_7353(class_2561.method_43470("Added " + targetPlayer.method_5477().getString() + " to your claim.").method_27692(class_124.field_1060), false);
                                            targetPlayer.method_7353(class_2561.method_43470("You've been added to " + owner.method_5477().getString() + "'s claim.").method_27692(class_124.field_1060), false);
                                            return 1;
                                        } else {
                                            owner.method_7353(class_2561.method_43470("You must be standing in your own claim to add members.").method_27692(class_124.field_1061), false);
                                            return 0;
                                        }
                                    }))));
            // Command to remove a member from the claim
            dispatcher.register(class_2170.method_9247("bc")
                    .then(class_2170.method_9247("remove")
                            .then(class_2170.method_9244("player", class_2186.method_9305())
                                    .executes(context -> {
                                        class_3222 owner = context.getSource().method_9207();
                                        class_3222 targetPlayer = class_2186.method_9315(context, "player");

                                        ClaimManager.ClaimInfo claim = claimManager.getClaimAt(owner.method_24515());
                                        if (claim != null && claim.ownerId.equals(owner.method_5667())) {
                                            // Same position-based lookup as add; both players are
                                            // messaged once the manager call returns.
                                            claimManager.removeMemberFromClaim(owner.method_24515(), targetPlayer.method_5667());
                                            owner.method_7353(class_2561.method_43470("Removed " + targetPlayer.method_5477().getString() + " from your claim.").method_27692(class_124.field_1060), false);
                                            targetPlayer.method_7353(class_2561.method_43470("You've been removed from " + owner.method_5477().getString() + "'s claim.").method_27692(class_124.field_1061), false);
                                            return 1;
                                        } else {
                                            owner.method_7353(class_2561.method_43470("You must be standing in your own claim to remove members.").method_27692(class_124.field_1061), false);
                                            return 0;
                                        }
                                    }))));});
    }

    public class TextUtil {
        public static String formatText(String input) {
            // Each ampersand followed by 0-9, a-f, k-o or r becomes a section sign with that
            // character, the form Minecraft reads as a formatting code; for example &cRed&r
            // becomes §cRed§r, while &z or a lone & stay unchanged.
            return input.replaceAll("&([0-9a-fk-or])", "§$1");
        }
    }

    private boolean isOreBlock(class_2248 block) {
        return block == class_2246.field_27119 || block == class_2246.field_10085 ||
                block == class_2246.field_10205 || block == class_2246.field_10201 ||
                block == class_2246.field_22108;
    }

    /**
     * Size doubles per base block: field_27119 gives 16, field_10085 32, field_10205 64,
     * field_10201 128 and field_22108 256. Any other block gives 0, which the use-block handler
     * treats as no claim base, so the click creates nothing.
     */
    private int getClaimSize(class_2680 state) {
        if (state.method_27852(class_2246.field_27119)) return 16;
        if (state.method_27852(class_2246.field_10085)) return 32;
        if (state.method_27852(class_2246.field_10205)) return 64;
        if (state.method_27852(class_2246.field_10201)) return 128;
        if (state.method_27852(class_2246.field_22108)) return 256;
        return 0;
    }
    /**
     * Serializes the whole claim set once and sends that buffer to every online player; called
     * after each claim creation and removal so clients draw the same claims the server holds.
     */
    private void syncClaimsToAllPlayers(MinecraftServer server) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10794(claimManager.serializeClaimData());

        for (class_3222 player : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(player, new class_2960("banner-claim", "sync_claims"), buf);
        }
    }

    private void registerClaimEvents() {
        overlapChecker = new ClaimOverlapChecker(claimManager);

        // Attacks are checked only when world.field_9236 is false; a refused attack gets the
        // message and class_1269.field_5814.
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            if (!world.field_9236 && !claimManager.canInteract(player, pos)) {
                player.method_7353(class_2561.method_43470("You cannot build in this claimed area!"), false);
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });

        // AFTER only sees breaks that went through, and the BEFORE handler at the end cancels
        // breaks canInteract refuses, so only players allowed in a claim can remove it this way. A
        // class_2215 block inside a claim but not at its bannerPos leaves the claim in place.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (!world.field_9236 && state.method_26204() instanceof class_2215) {
                ClaimManager.ClaimInfo claim = claimManager.getClaimAt(pos);
                if (claim != null && claim.bannerPos.equals(pos)) {
                    claimManager.removeClaim(claim);
                    player.method_7353(class_2561.method_43470("Claim removed").method_27692(class_124.field_1061), false);
                    syncClaimsToAllPlayers(world.method_8503());
                }
            }
        });

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Only calls for hand class_1268.field_5808 and worlds whose field_9236 is false are
            // handled, so a click answered for both hands creates at most one claim.
            if (hand == class_1268.field_5808 && !world.field_9236) {
                class_2338 pos = hitResult.method_17777();
                class_2680 state = world.method_8320(pos);

                if (state.method_26204() instanceof class_2215) {
                    // The base block is read at pos.method_10074(); for example,
                    // class_2246.field_10201 there asks for a claim of size 128.
                    class_2680 baseState = world.method_8320(pos.method_10074());
                    int claimSize = getClaimSize(baseState);
                    if (claimSize > 0) {
                        int playerClaimCount = claimManager.getPlayerClaimCount(player.method_5667());
                        // The limit is tested before overlap, so at the limit (say 3 claims with
                        // maxClaimsPerPlayer 3) the click is refused even on free ground.
                        if (playerClaimCount >= CONFIG.maxClaimsPerPlayer) {
                            player.method_7353(class_2561.method_43470("You have reached the maximum number of claims (" + CONFIG.maxClaimsPerPlayer + ").").method_27692(class_124.field_1061), false);
                            return class_1269.field_5814;
                        }

                        // registerOrCheckClaim runs only after the overlap check passes; its
                        // message is shown as returned, and every player is resynced whatever it
                        // says.
                        if (overlapChecker.canPlaceClaim(pos, claimSize)) {
                            String message = claimManager.registerOrCheckClaim(pos, player, claimSize);
                            player.method_7353(class_2561.method_43470(message), false);
                            syncClaimsToAllPlayers(world.method_8503());

                            return class_1269.field_5812;
                        } else {
                            player.method_7353(class_2561.method_43470("Cannot place claim here. It overlaps with an existing claim.").method_27692(class_124.field_1061), false);
                            return class_1269.field_5814;
                        }
                    }
                }
            }
            return class_1269.field_5811;
        });

        // Registered after the claim handler; Fabric invokes use-block handlers in registration
        // order.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (!world.field_9236) {
                // Protection is tested at the clicked block and at the position derived from the
                // hit block and hit side, for either hand.
                class_2338 pos = hitResult.method_17777().method_10093(hitResult.method_17780());
                // Both positions must pass, so a click on an unprotected block is still refused
                // when the position derived from its hit side lies in a claim the player cannot
                // use.
                if (!claimManager.canInteract(player, hitResult.method_17777()) || !claimManager.canInteract(player, pos)) {
                    player.method_7353(class_2561.method_43470("You cannot place blocks in this claimed area!"), false);
                    return class_1269.field_5814;
                }
            }
            return class_1269.field_5811;
        });

        // Returning false from BEFORE cancels the break, so breaking is gated by canInteract
        // alone, with no field_9236 test and no message.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            return claimManager.canInteract(player, pos);
        });
    }

}
