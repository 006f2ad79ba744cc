package trep.bc;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;

import trep.bc.util.PlayerMoveCallback;

/**
 * Holds every claim in memory, keyed by banner position, with no dimension in the key.
 */
public class ClaimManager {
    // Map of banner positions to claim information

    private Map<class_2338, ClaimInfo> claims = new HashMap<>();

    public void registerClaim(class_2338 bannerPos, ClaimInfo claim) {
        claims.put(bannerPos, claim);
    }

    /**
     * Stores the given map by reference, so later changes made through either holder are shared.
     */
    public void setClaims(Map<class_2338, ClaimInfo> claims) {
        this.claims = claims;
    }

    /**
     * Refusals are checked in this order: overlap, then an existing claim at pos, then the
     * configured limit of claims per owner. A successful claim is written to disk at once when
     * the world is not the client side.
     */
    public String registerOrCheckClaim(class_2338 pos, class_1657 player, int claimSize) {
        // Check for overlapping claims
        if (isOverlapping(pos, claimSize)) {
            return "This claim overlaps with an existing claim!";

        }

        if (claims.containsKey(pos))
            return "This banner is already claimed!";
        int playerClaimCount = getPlayerClaimCount(player.method_5667());
        // Counts claims by ownerId across all positions.
        if (playerClaimCount >= BannerClaim.CONFIG.maxClaimsPerPlayer)
            return "You have reached the maximum number of claims!";

        // Register the claim
        ClaimInfo newClaim = new ClaimInfo(player.method_5667(),
                player.method_5477().getString(),
                claimSize,
                pos
        );
        claims.put(pos, newClaim);

        if (!player.method_37908().field_9236) {
            ClaimPersistence.saveClaims(this, (class_3218) player.method_37908());
        }

        return "Claim registered successfully!";
    }

    public void registerClaimsInChunk(class_3218 world, class_1923 chunkPos) {
        // No need to manually register claims from banners
        // The claims are loaded from the JSON file when the world loads
    }

    public Map<class_2338, ClaimInfo> getClaims() {

        return claims;
    }

    /**
     * The method_5687(2) check runs before any claim lookup, so it overrides every claim.
     * Otherwise the first claim in HashMap iteration order whose box holds pos decides. That order
     * is unspecified, so with overlapping claims either one may decide. A position in no claim is
     * open.
     */
    public boolean canInteract(class_1657 player, class_2338 pos) {

        // Allow admins to bypass claim restrictions
        if (player.method_5687(2)) {
            return true;
        }

        // Check if the position is in a claimed area
        for (Map.Entry<class_2338, ClaimInfo> entry : claims.entrySet()) {
            class_2338 claimPos = entry.getKey();
            ClaimInfo claimInfo = entry.getValue();

            if (isWithinClaimBoundaries(pos, claimInfo)) {
                // If this is a wilderness claim (no owner), allow interaction
                if (claimInfo.ownerId == null) {
                    return true;
                }
                // Allow the owner full access
                if (claimInfo.ownerId.equals(player.method_5667())) {
                    return true;
                }

                // Allow members limited access (cannot break their banner or block under it)
                if (claimInfo.members.contains(player.method_5667())) {
                    // Prevent breaking the banner or block under it
                    return !pos.equals(claimPos) && !pos.equals(claimPos.method_10074());
                }

                return false;
            }
        }

        // If not in a claimed area, allow interaction
        return true;
    }
    private final Map<UUID, class_2338> playerLastPositions = new HashMap<>();

    /**
     * A title is sent only when the player's block position changes and the claim at the new
     * position is a different ClaimInfo from the last one. A player seen for the first time is
     * compared against null.
     */
    public void checkPlayerMove(class_3222 player) {
        class_2338 currentPos = player.method_24515();
        class_2338 lastPos = playerLastPositions.get(player.method_5667());

        // If no last position or position has changed
        if (lastPos == null || !lastPos.equals(currentPos)) {
            playerLastPositions.put(player.method_5667(), currentPos);
            if (lastPos != null) {
                PlayerMoveCallback.EVENT.invoker().onPlayerMove(player, lastPos, currentPos);
            }

            ClaimInfo currentClaim = getClaimAt(currentPos);
            ClaimInfo lastClaim = lastPos != null ? getClaimAt(lastPos) : null;

            // If entered a claim or changed claims
            if (currentClaim != lastClaim) {
                class_2561 titleText;
                if (currentClaim != null) {
                    titleText = class_2561.method_43470(currentClaim.ownerName);
                } else {
                    titleText = class_2561.method_43470("Wilderness")
                            .method_27692(class_124.field_1060);
                }

                // Send simple title
                player.field_13987.method_14364(new class_5905(10, 70, 20)); // Set fade times
                player.field_13987.method_14364(new class_5904(titleText));
                player.field_13987.method_14364(new class_5903(class_2561.method_43473()));
            }
        }
    }


    public List<ClaimInfo> getPlayerClaims(UUID playerId) {
        return claims.values().stream()
                .filter(claim -> claim.ownerId.equals(playerId))
                .collect(Collectors.toList());
    }

    public void removeClaim(ClaimInfo claim) {
        // Removes by identity, not equality, so only entries holding this exact instance go.
        claims.values().removeIf(c -> c == claim);
    }

    public void removeClaimAt(class_2338 pos) {
        claims.remove(pos);
    }

    /**
     * Returns the first claim whose box contains pos, or null. The box is centred on
     * ClaimInfo.bannerPos, not on the map key.
     */
    public ClaimInfo getClaimAt(class_2338 pos) {
        for (Map.Entry<class_2338, ClaimInfo> entry : claims.entrySet()) {
            if (isWithinClaimBoundaries(pos, entry.getValue())) {
                return entry.getValue();
            }
        }
        return null;
    }
    private boolean isWithinClaimBoundaries(class_2338 pos, ClaimInfo claim) {
        // Integer halving: size 16 gives 8, covering banner X-8 to X+8 inclusive, which is 17
        // blocks across. An odd size of 15 gives 7.
        int halfSize = claim.size / 2;

        // Check horizontal (X and Z) boundaries
        boolean withinXZ =
                pos.method_10263() >= claim.bannerPos.method_10263() - halfSize &&
                        pos.method_10263() <= claim.bannerPos.method_10263() + halfSize &&
                        pos.method_10260() >= claim.bannerPos.method_10260() - halfSize &&
                        pos.method_10260() <= claim.bannerPos.method_10260() + halfSize;

        if (!withinXZ) return false;

        // Check if unlimited height is enabled
        if (BannerClaim.CONFIG.unlimitedClaimHeight) {
            return true; // Claim extends the entire height
        } else {
            // Limit claims vertically to the claim size
            return pos.method_10264() >= claim.bannerPos.method_10264() - halfSize &&
                    pos.method_10264() <= claim.bannerPos.method_10264() + halfSize;
        }
    }


    /**
     * The map key and the ClaimInfo's bannerPos, which getClaimAt uses for its box, both move.
     */
    public void moveClaim(class_2338 oldPos, class_2338 newPos) {
        ClaimInfo claim = claims.remove(oldPos);
        if (claim != null) {
            claim.bannerPos = newPos;
            claims.put(newPos, claim);
        }
    }

    // Serialization and Persistence Methods
    public class_2487 serializeClaimData() {
        // Layout: a "claims" list of compounds, each with x, y, z, ownerId, ownerName, size and
        // members. A null ownerName is written as "".
        class_2487 root = new class_2487();
        class_2499 claimsList = new class_2499();

        for (Map.Entry<class_2338, ClaimInfo> entry : claims.entrySet()) {
            class_2487 claimNbt = new class_2487();
            class_2338 pos = entry.getKey();
            ClaimInfo claim = entry.getValue();

            claimNbt.method_10569("x", pos.method_10263());
            claimNbt.method_10569("y", pos.method_10264());
            claimNbt.method_10569("z", pos.method_10260());
            claimNbt.method_25927("ownerId", claim.ownerId);
            claimNbt.method_10582("ownerName", claim.ownerName != null ? claim.ownerName : "");
            claimNbt.method_10569("size", claim.size);

            // Serialize members
            class_2499 memberList = new class_2499();
            for (UUID memberId : claim.members) {
                memberList.add(class_2512.method_25929(memberId));
            }
            claimNbt.method_10566("members", memberList);

            claimsList.add(claimNbt);
        }

        root.method_10566("claims", claimsList);
        return root;
    }

    public void deserializeClaimData(class_2487 nbt) {
        // Existing claims are dropped first, so afterwards the map holds only what nbt contains.
        claims.clear();
        class_2499 claimsList = nbt.method_10554("claims", 10);

        for (int i = 0; i < claimsList.size(); i++) {
            class_2487 claimNbt = claimsList.method_10602(i);
            class_2338 pos = new class_2338(
                    claimNbt.method_10550("x"),
                    claimNbt.method_10550("y"),
                    claimNbt.method_10550("z")
            );
            UUID ownerId = claimNbt.method_25926("ownerId");
            String ownerName = claimNbt.method_10558("ownerName");
            int size = claimNbt.method_10550("size");

            ClaimInfo claim = new ClaimInfo(ownerId, ownerName, size,pos);
            for (class_2520 member : claimNbt.method_10554("members", 11)) {
                claim.members.add(class_2512.method_25930(member));
            }
            registerClaim(pos, claim);
        }
    }

    // Claim Limit Method
    public int getPlayerClaimCount(UUID playerId) {
        return (int) claims.values().stream()
                .filter(claim -> claim.ownerId.equals(playerId))
                .count();
    }

    /**
     * Any existing claim counts, whoever owns it.
     */
    public boolean isOverlapping(class_2338 pos, int claimSize) {
        int radius = claimSize / 2;
        pos.method_10069(-radius, -radius, -radius);
        pos.method_10069(radius, radius, radius);

        // Check for overlapping claims in a bounding box
        for (Map.Entry<class_2338, ClaimInfo> entry : claims.entrySet()) {
            class_2338 existingClaimPos = entry.getKey();
            ClaimInfo existingClaim = entry.getValue();

            // Check if bounding boxes intersect
            if (claimsOverlap(pos, claimSize, existingClaimPos, existingClaim.size)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each axis tests against the sum of the half-sizes, inclusive as the claim boxes are. Two
     * size-16 claims whose centres are exactly 16 apart on X share a column and overlap; at 17
     * apart they do not.
     */
    private boolean claimsOverlap(class_2338 pos1, int size1, class_2338 pos2, int size2) {
        int radius1 = size1 / 2;
        int radius2 = size2 / 2;

        // Check if bounding boxes intersect
        return Math.abs(pos1.method_10263() - pos2.method_10263()) <= radius1 + radius2 &&
                Math.abs(pos1.method_10264() - pos2.method_10264()) <= radius1 + radius2 &&
                Math.abs(pos1.method_10260() - pos2.method_10260()) <= radius1 + radius2;
    }

    // Claim information
    public static class ClaimInfo {
        /**
         * ownerId may be null, and canInteract treats a null owner as open wilderness.
         */
        public UUID ownerId;
        public String ownerName;
        public int size;
        public Set<UUID> members;
        public class_2338 bannerPos;

        /**
         * A new claim starts with no members. size is the full edge length, not the half-size.
         */
        public ClaimInfo(UUID ownerId, String ownerName, int size, class_2338 bannerPos) {
            this.ownerId = ownerId;
            this.ownerName = ownerName;
            this.size = size;
            this.members = new HashSet<>();
            this.bannerPos = bannerPos;
        }
    }

    public void addMemberToClaim(class_2338 claimPos, UUID memberId) {
        // Looks the claim up by containment, so any position inside the claim selects it, not only
        // the banner position.
        ClaimInfo claim = getClaimAt(claimPos);
        if (claim != null) {
            claim.members.add(memberId);
        }
    }

    public void removeMemberFromClaim(class_2338 claimPos, UUID memberId) {
        ClaimInfo claim = getClaimAt(claimPos);
        if (claim != null) {
            claim.members.remove(memberId);
        }
    }

    public boolean isClaimMember(class_2338 claimPos, UUID playerId) {
        ClaimInfo claim = getClaimAt(claimPos);
        return claim != null &&
                (claim.ownerId.equals(playerId) || claim.members.contains(playerId));
    }

    public boolean isClaimOwner(class_2338 claimPos, UUID playerId) {
        ClaimInfo claim = getClaimAt(claimPos);
        return claim != null && claim.ownerId.equals(playerId);
    }
}
