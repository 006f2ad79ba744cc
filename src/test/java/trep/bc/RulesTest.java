/*
 * Tests ClaimManager and its helpers directly, without scripts, on a size-16 claim. Before each
 * test it builds a server rooted at the test's temporary folder, a world, an owner and a stranger,
 * then registers the owner's claim at BANNER. A size-16 claim covers 8 blocks on each side of its
 * banner, so the tests probe the edges at 8 and 9, or at 16 and 17 for two claims side by side.
 * BannerClaim.CONFIG is static and shared, so after each test its two fields go back to their
 * defaults.
 */
package trep.bc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import trep.bc.util.ClaimDeserializer;
import trep.bc.util.ClaimOverlapChecker;

/** The rules the jobs rest on, on a claim of size 16 around a banner at 0 64 0. */
class RulesTest {
    private static final class_2338 BANNER = new class_2338(0, 64, 0);

    @TempDir
    Path dir;
    private final ClaimManager claims = new ClaimManager();
    private class_3218 world;
    private class_3222 owner;
    private class_3222 stranger;

    @BeforeEach
    void claim() {
        // The server is rooted at the temporary folder, so loadClaims reads the
        // bannerclaim/claims.json that load writes there.
        world = new class_3218(new MinecraftServer(dir.toFile()), new HashMap<>());
        owner = new class_3222("Owner", 0, world);
        stranger = new class_3222("Stranger", 0, world);
        assertEquals("Claim registered successfully!", claims.registerOrCheckClaim(BANNER, owner, 16));
    }

    @AfterEach
    void defaults() {
        // Restores the values changed by the limit and height tests so that the tests stay
        // independent.
        BannerClaim.CONFIG.maxClaimsPerPlayer = 3;
        BannerClaim.CONFIG.unlimitedClaimHeight = false;
    }

    @Test
    void bothOverlapChecksClearWhereTheClaimsStopMeeting() {
        ClaimOverlapChecker square = new ClaimOverlapChecker(claims);
        // The first claim spans -8 to 8; a second at 16 spans 8 to 24 and shares block 8, while
        // one at 17 starts at 9. The overlap checker is tested along x, registerOrCheckClaim along
        // z.
        assertFalse(square.canPlaceClaim(new class_2338(16, 64, 0), 16));
        assertTrue(square.canPlaceClaim(new class_2338(17, 64, 0), 16));
        assertEquals("This claim overlaps with an existing claim!", claims.registerOrCheckClaim(new class_2338(0, 64, 16), owner, 16));
        assertEquals("Claim registered successfully!", claims.registerOrCheckClaim(new class_2338(0, 64, 17), owner, 16));
    }

    @Test
    void theClaimLimitComesFromTheConfig() {
        // The claim from setup counts as the first, so the third registration here would be the
        // fourth and is refused.
        BannerClaim.CONFIG.maxClaimsPerPlayer = 3;
        assertEquals("Claim registered successfully!", claims.registerOrCheckClaim(new class_2338(100, 64, 0), owner, 16));
        assertEquals("Claim registered successfully!", claims.registerOrCheckClaim(new class_2338(200, 64, 0), owner, 16));
        assertEquals("You have reached the maximum number of claims!", claims.registerOrCheckClaim(new class_2338(300, 64, 0), owner, 16));
    }

    @Test
    void membersBuildButNotOnTheBannerOrItsBaseAndOpsPass() {
        class_3222 member = new class_3222("Member", 0, world);
        claims.addMemberToClaim(BANNER, member.method_5667());
        assertTrue(claims.canInteract(member, new class_2338(3, 64, 3)));
        // A member may build elsewhere in the claim but not touch the banner or the block below
        // it, which the owner may.
        assertFalse(claims.canInteract(member, BANNER));
        assertFalse(claims.canInteract(member, BANNER.method_10074()));
        assertTrue(claims.canInteract(owner, BANNER));
        // 8 64 -8 is the claim's corner, still protected; 9 64 0 is one block outside.
        assertFalse(claims.canInteract(stranger, new class_2338(8, 64, -8)));
        assertTrue(claims.canInteract(stranger, new class_2338(9, 64, 0)));
        // Built with 2 instead of 0, this player may touch even the banner.
        assertTrue(claims.canInteract(new class_3222("Op", 2, world), BANNER));
    }

    @Test
    void unlimitedClaimHeightReachesProtection() {
        // The height also ends 8 blocks from the banner: 72 is protected, 73 is not, until
        // unlimitedClaimHeight lets y 300 fall inside.
        assertFalse(claims.canInteract(stranger, new class_2338(0, 72, 0)));
        assertTrue(claims.canInteract(stranger, new class_2338(0, 73, 0)));
        BannerClaim.CONFIG.unlimitedClaimHeight = true;
        assertFalse(claims.canInteract(stranger, new class_2338(0, 300, 0)));
        assertEquals(BANNER, claims.getClaimAt(new class_2338(0, 300, 0)).bannerPos);
    }

    @Test
    void onlyLowercaseColourCodesAreConverted() {
        // &a, &l and &r are converted; uppercase &A and the unknown &z stay as written.
        assertEquals("§aHome §lBig §r &A &z", BannerClaim.TextUtil.formatText("&aHome &lBig &r &A &z"));
    }

    @Test
    void claimsJsonLoadsInEachFormAndAMalformedFileGivesNoClaims() throws Exception {
        String claim = "{\"ownerId\": \"%s\", \"ownerName\": \"Home\", \"size\": 16, \"members\": [], \"bannerPos\": {\"x\": 1, \"y\": 2, \"z\": 3}}"
                .formatted(owner.method_5667());
        // Three accepted forms: a map keyed "x,y,z", a map keyed by the class_2338 text, and a
        // plain array; each must give the claim at 1 2 3.
        for (String json : new String[] {"{\"1,2,3\": " + claim + "}", "{\"class_2338{x=1, y=2, z=3}\": " + claim + "}", "[" + claim + "]"}) {
            load(json);
            assertEquals("Home", claims.getClaims().get(new class_2338(1, 2, 3)).ownerName, json);
        }
        // A file cut off mid-object must leave the manager with no claims at all.
        load("{\"1,2,3\": ");
        assertTrue(claims.getClaims().isEmpty());
    }

    private void load(String json) throws Exception {
        Files.createDirectories(dir.resolve("bannerclaim"));
        Files.writeString(dir.resolve("bannerclaim/claims.json"), json);
        ClaimPersistence.loadClaims(claims, world);
    }

    @Test
    void aSyncCarriesTheMembers() {
        claims.addMemberToClaim(BANNER, stranger.method_5667());
        ClaimManager client = new ClaimManager();
        // The server side's data goes through serialize and deserialize into a fresh manager, as a
        // client would receive it.
        client.deserializeClaimData(claims.serializeClaimData());
        assertEquals(Set.of(stranger.method_5667()), client.getClaimAt(BANNER).members);
    }

    @Test
    void claimDeserializerParsesChunkAndBlockKeys() {
        // The adapter is registered for exactly this nested map type, so fromJson must be given
        // the same Type.
        Type type = new TypeToken<Map<class_1923, Map<class_2338, ClaimManager.ClaimInfo>>>() { }.getType();
        Map<class_1923, Map<class_2338, ClaimManager.ClaimInfo>> read = new GsonBuilder().registerTypeAdapter(type, new ClaimDeserializer()).create()
                .fromJson("{\"[1, -2]\": {\"16,64,-32\": {\"size\": 16}, \"class_2338{x=20, y=64, z=-40}\": {\"size\": 32}}}", type);
        assertEquals(16, read.get(new class_1923(1, -2)).get(new class_2338(16, 64, -32)).size);
        assertEquals(32, read.get(new class_1923(1, -2)).get(new class_2338(20, 64, -40)).size);
    }
}
