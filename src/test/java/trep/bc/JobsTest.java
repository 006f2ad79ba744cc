/*
 * Runs each scenario in a JVM of its own: play starts standin.Game with this JVM's java and
 * classpath, the given mode and game.dir set to the test's temporary folder, writes the whole
 * script to its input, then reads the merged output and requires exit code 0. Most scripts begin
 * with CLAIM, which leaves Alice owning a size-64 claim around the banner at 0 64 0, with Bob
 * present as a stranger. Tests check printed lines and files under the folder. A test that calls
 * play twice uses the same folder, so the second game starts from what the first saved.
 */
package trep.bc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job, each through the start the README gives: the stand-in game in a JVM of its own,
 * fed one action a line.
 */
class JobsTest {
    /**
     * Gold under the banner gives size 64, covering 32 blocks on each side of 0 64 0 (the outline
     * test draws -32 to 33).
     */
    private static final String CLAIM = """
            join Alice
            join Bob
            block 0 63 0 gold_block
            block 0 64 0 banner
            use Alice 0 64 0
            """;

    /**
     * One folder for each test method, shared by every play call inside it.
     */
    @TempDir
    Path dir;

    private String play(String mode, String script) throws Exception {
        // The child gets the same java and classpath as the test run, so it finds the mod and
        // standin.Game.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dgame.dir=" + dir, "-cp", System.getProperty("java.class.path"), "standin.Game", mode)
                .redirectErrorStream(true).start();
        // Closing the writer ends the game's input after the last line; readAllBytes below only
        // returns once the process closes its output.
        try (Writer in = new OutputStreamWriter(game.getOutputStream(), UTF_8)) {
            in.write(script);
        }
        String out = new String(game.getInputStream().readAllBytes(), UTF_8);
        // The whole output becomes the failure message, so a crash shows its stack trace (stderr
        // is merged in).
        assertEquals(0, game.waitFor(), out);
        return out;
    }

    private static UUID uuid(String name) {
        // The ids the tests expect: a name-based UUID of "OfflinePlayer:" plus the name, e.g.
        // uuid("Alice") for Alice's ownerId.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
    }

    @Test
    void claimLand() throws Exception {
        // Alice's iron banner at 10 64 10 sits inside her own 64 claim and is refused for overlap;
        // Bob's banner on stone gets no chat at all.
        String out = play("client", CLAIM + """
                block 10 63 10 iron_block
                block 10 64 10 banner
                use Alice 10 64 10
                block 300 63 0 stone
                block 300 64 0 banner
                use Bob 300 64 0
                """);
        assertTrue(out.contains("[Alice] chat: Claim registered successfully!"), out);
        assertTrue(out.contains("[Alice] chat: Cannot place claim here. It overlaps with an existing claim. (red)"), out);
        assertFalse(out.contains("[Bob] chat"), out);
        // The save keeps the owner as the UUID, not the name.
        assertTrue(Files.readString(dir.resolve("bannerclaim/claims.json")).contains("\"ownerId\": \"" + uuid("Alice") + "\""));
    }

    @Test
    void strangersAreRefusedInsideAClaim() throws Exception {
        // Bob tries with stone in the main hand, then with an empty main hand and stone in the
        // offhand; only Alice's break at 3 63 3 may go through.
        String out = play("client", CLAIM + """
                block 3 63 3 stone
                block 32 64 0 stone
                hold Bob stone
                use Bob 3 63 3
                use Bob 32 64 0 east
                hold Bob nothing
                hold Bob stone offhand
                use Bob 3 63 3
                attack Bob 3 63 3
                break Bob 3 63 3
                break Alice 3 63 3
                """);
        assertTrue(out.contains("[Bob] chat: You cannot place blocks in this claimed area!"), out);
        assertFalse(out.contains("[Bob] placed a block"), out);
        // Bob's attack on 3 63 3 is answered with the build message right before the refusal.
        assertTrue(out.contains("[Bob] chat: You cannot build in this claimed area!\n[Bob] attack refused"), out);
        assertTrue(out.contains("[Bob] break refused\n[Alice] broke the block at class_2338{x=3, y=63, z=3}"), out);
    }

    @Test
    void onlyTheClaimsOwnBannerUnclaims() throws Exception {
        // The banner at 5 64 5 is inside the claim but not its own, so breaking it must not
        // unclaim; only breaking 0 64 0 does.
        String out = play("client", CLAIM + """
                block 5 64 5 banner
                break Alice 5 64 5
                break Alice 0 64 0
                """);
        // "Claim removed" appears once: indexOf equals lastIndexOf.
        assertEquals(out.indexOf("Claim removed"), out.lastIndexOf("Claim removed"), out);
        // After removal both online players get a sync whose claim list is empty.
        assertTrue(out.contains("[Alice] broke the block at class_2338{x=0, y=64, z=0}\n[Alice] chat: Claim removed (red)\n"
                + "[Alice] packet banner-claim:sync_claims [{claims=[]}]\n[Bob] packet banner-claim:sync_claims [{claims=[]}]"), out);
    }

    @Test
    void renameTurnsColourCodesIntoSectionCodes() throws Exception {
        // &a and &l become section codes; Bob is not the owner, so his rename is refused.
        String out = play("client", CLAIM + "cmd Alice bc rename &aHome &lBig\ncmd Bob bc rename Mine\n");
        assertTrue(out.contains("[Alice] chat: Claim renamed to: §aHome §lBig"), out);
        assertTrue(out.contains("[Bob] chat: You can only rename claims you own. (red)"), out);
    }

    @Test
    void meListsClaimsAndMembersAnOfflineOneByUuid() throws Exception {
        // The replace drops CLAIM's first join, since Alice has already joined; her first "bc me"
        // comes before she claims.
        String first = play("client", "join Alice\ncmd Alice bc me\n" + CLAIM.replace("join Alice\n", "") + "cmd Alice bc add Bob\n");
        assertTrue(first.contains("[Alice] chat: You don't have any claims. (yellow)"), first);
        // A new run in the same folder where Bob never joins, so the saved member is listed by his
        // UUID.
        String out = play("client", "join Alice\ncmd Alice bc me\n");
        assertTrue(out.contains("[Alice] chat: - Alice (Size: 64) (aqua)\n[Alice] chat:   Members: (gold)\n"
                + "[Alice] chat:     - " + uuid("Bob") + " (yellow)"), out);
    }

    @Test
    void addAndRemoveTellBothPlayers() throws Exception {
        // After the teleport to 500 64 500 Alice is outside her claim, which ends at 32, so the
        // last add is refused.
        String out = play("client", CLAIM + "cmd Alice bc add Bob\ncmd Alice bc remove Bob\ntp Alice 500 64 500\ncmd Alice bc add Bob\n");
        assertTrue(out.contains("[Alice] chat: Added Bob to your claim. (green)\n[Bob] chat: You've been added to Alice's claim. (green)"), out);
        assertTrue(out.contains("[Alice] chat: Removed Bob from your claim. (green)\n[Bob] chat: You've been removed from Alice's claim. (red)"), out);
        assertTrue(out.contains("[Alice] chat: You must be standing in your own claim to add members. (red)"), out);
    }

    @Test
    void titlesOnEnteringAndLeaving() throws Exception {
        // Bob starts at 300 64 300 outside, steps in at 5 64 5, then out again; each tick lets the
        // game notice where he is.
        String out = play("client", CLAIM + "tp Bob 300 64 300\ntick\ntp Bob 5 64 5\ntick\ntp Bob 300 64 300\ntick\n");
        int entered = out.indexOf("[Bob] title: Alice\n");
        // entered > 0 also proves the title was found, as indexOf gives -1 on a miss, and the
        // Wilderness title must come after it.
        assertTrue(entered > 0 && out.indexOf("[Bob] title: Wilderness (green)") > entered, out);
    }

    @Test
    void aJoiningPlayerGetsAllClaimsWithMembers() throws Exception {
        String out = play("client", CLAIM + "cmd Alice bc add Bob\njoin Carol\n");
        // A player joining later is sent every stored claim, with its fields in this order and the
        // member list filled in.
        assertTrue(out.contains("[Carol] packet banner-claim:sync_claims [{claims=[{x=0, y=64, z=0, ownerId=" + uuid("Alice")
                + ", ownerName=Alice, size=64, members=[" + uuid("Bob") + "]}]}]"), out);
    }

    @Test
    void claimsAreSavedWhenTheOverworldUnloads() throws Exception {
        play("client", CLAIM + "cmd Alice bc rename Keep\n");
        // The second run only joins and lists, so "Keep" can come only from the file the first run
        // saved as it closed.
        assertTrue(play("client", "join Alice\ncmd Alice bc me\n").contains("[Alice] chat: - Keep (Size: 64)"));
    }

    @Test
    void configIsWrittenAndEditsTakeEffectAtTheNextStart() throws Exception {
        // An empty script only starts and stops the game, which leaves the default config written.
        play("client", "");
        Path config = dir.resolve("config/banner-claim.json");
        String written = Files.readString(config);
        assertTrue(written.contains("\"maxClaimsPerPlayer\": 3") && written.contains("\"unlimitedClaimHeight\": false"), written);
        // Every "3" in the text becomes "1", so maxClaimsPerPlayer reads 1 at the next start and
        // Alice's second claim at 500 63 0 is refused.
        Files.writeString(config, written.replace("3", "1"));
        String out = play("client", CLAIM + "block 500 63 0 gold_block\nblock 500 64 0 banner\nuse Alice 500 64 0\n");
        assertTrue(out.contains("[Alice] chat: You have reached the maximum number of claims (1). (red)"), out);
        // An empty file is replaced by the defaults at the next start.
        Files.writeString(config, "");
        play("client", "");
        assertTrue(Files.readString(config).contains("\"maxClaimsPerPlayer\": 3"));
    }

    @Test
    void hudShowsTheClaimName() throws Exception {
        // 300 64 300 is outside the claim, so the second render shows Wilderness.
        String out = play("client", CLAIM + "render\ntp Alice 300 64 300\nrender\n");
        assertTrue(out.contains("[draw] text \"Alice\" at 198,177\n"), out);
        assertTrue(out.contains("[draw] text \"Wilderness\" at 183,177\n"), out);
    }

    @Test
    void outlinesAreDrawnWhileTheDebugFlagIsSet() throws Exception {
        String out = play("client", CLAIM + "render\ndebug\nrender\n");
        // Rendering before debug draws no outline, so the one outline comes from the render after
        // it.
        assertEquals(out.indexOf("[draw] box outline"), out.lastIndexOf("[draw] box outline"), out);
        // Size 64 puts the edges 32 blocks out; the box runs to 33.0 because it covers the whole
        // of the last block.
        assertTrue(out.contains("[draw] box outline from -32.0,-32.0,-32.0 to 33.0,33.0,33.0"), out);
    }

    @Test
    void sneakUsingABannerOpensTheClaimBook() throws Exception {
        String out = play("client", CLAIM + """
                cmd Alice bc rename Home
                cmd Alice bc add Bob
                use Alice 0 64 0 sneak
                render
                block 300 64 300 banner
                use Alice 300 64 300 sneak
                render
                """);
        // Sneak-using the claim's banner opens the book with the renamed region and Bob as member;
        // the lone banner at 300 64 300 has no claim and shows Unclaimed.
        assertTrue(out.contains("[draw] texture banner-claim:textures/gui/menu.png at 98,67 size 230x106\n"
                + "[draw] text \"Region: Home\" at 177,47\n[draw] text \"Bob\" at 108,77"), out);
        assertTrue(out.contains("[draw] text \"Region: Unclaimed\""), out);
    }

    @Test
    void attackingABlockUnderABannerIsRefused() throws Exception {
        String out = play("client", "join Alice\nblock 50 63 50 stone\nblock 50 64 50 banner\nattack Alice 50 63 50\n");
        // No claim exists here, yet the attack on the stone under a banner is refused with an
        // action-bar notice.
        assertTrue(out.contains("[Alice] action bar: Banner Claim is Active (red)\n[Alice] attack refused"), out);
    }

    @Test
    void dedicatedServerGuardsLiveClaimsAcrossARestart() throws Exception {
        // In server mode the first run claims and Bob is sent the claim.
        assertTrue(play("server", CLAIM).contains("[Bob] packet banner-claim:sync_claims [{claims=[{x=0, y=64, z=0"));
        // The second run has only Bob join; the claim comes back from disk. From 34 64 0, just
        // outside, his bucket aimed at 31 64 0, inside, is refused.
        String out = play("server", """
                join Bob
                use Bob 32 64 0 east
                attack Bob 3 64 3
                hold Bob bucket
                tp Bob 34 64 0
                useitem Bob 31 64 0
                """);
        assertTrue(out.contains("[Bob] chat: You cannot place blocks in this claimed area!"), out);
        assertTrue(out.contains("[Bob] attack refused"), out);
        assertTrue(out.contains("[Bob] chat: You cannot use buckets in this claimed area!\n[Bob] item use refused"), out);
    }
}
