/*
 * Drives one Game in client mode inside this JVM and calls the mod's classes straight against it,
 * checking what the game prints. start runs once before any test: it points game.dir at a
 * temporary folder, sends System.out into the printed buffer, builds the game and has Alice join.
 * play clears that buffer, hands each script line to Game.act in order and returns only the text
 * printed meanwhile. The game, Alice, the static config and any registered listener all carry over
 * from test to test, which is why each test builds far from the others.
 */
package trep.bc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_2960;

import standin.Game;
import trep.bc.util.ClaimBoxRenderer;
import trep.bc.util.MessageUtil;
import trep.bc.util.PlayerMoveCallback;

/**
 * The calls the mod offers other code, and the foundation tiers, on one singleplayer game started
 * in this JVM. Each test works on its own stretch of the world.
 */
class ClientGameTest {
    /**
     * Receives everything the game prints once start has redirected System.out; play resets it
     * first, so each call returns only its own output.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static Game game;
    private static Path gameDir;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        gameDir = dir;
        // Set before the Game is built; the claims.json that the tier test reads turns up under
        // this folder.
        System.setProperty("game.dir", dir.toString());
        System.setOut(new PrintStream(printed, true, UTF_8));
        game = new Game("client");
        game.act("join Alice");
    }

    private static String play(String script) {
        printed.reset();
        script.lines().forEach(game::act);
        return printed.toString(UTF_8);
    }

    @Test
    void eachFoundationTierGivesItsSize() throws Exception {
        // Alice makes five claims here, on top of claims from other tests on the same game, which
        // would pass the default limit of 3.
        BannerClaim.CONFIG.maxClaimsPerPlayer = 10;
        String[] tiers = {"copper_block", "iron_block", "gold_block", "diamond_block", "netherite_block"};
        for (int i = 0; i < tiers.length; i++) {
            // For i = 2 this sends "block 7000 63 5000 gold_block", a banner at 7000 64 5000 and
            // Alice using it; %1$d repeats the x, and bases 1000 apart keep even the 256 claim
            // clear of its neighbour.
            play("block %d 63 5000 %s\nblock %1$d 64 5000 banner\nuse Alice %1$d 64 5000\n".formatted(5000 + 1000 * i, tiers[i]));
            // The size doubles with each tier: copper 16, iron 32, gold 64, diamond 128, netherite
            // 256, looked up by the banner's position.
            assertEquals(16 << i, BannerClaim.claimManager.getClaims().get(new class_2338(5000 + 1000 * i, 64, 5000)).size);
        }
        // Each claim is saved at once, not only when the overworld unloads.
        assertTrue(Files.readString(gameDir.resolve("bannerclaim/claims.json")).contains("\"size\": 256"));
    }

    @Test
    void openGuiOpensTheBookForThePositionItCarries() {
        play("block -2000 63 0 copper_block\nblock -2000 64 0 banner\nuse Alice -2000 64 0\n");
        // -2003 is 3 blocks from the copper banner, inside its 16-wide claim, so the book names
        // Alice's region; the second send, 100 blocks off, gives Unclaimed.
        ServerPlayNetworking.send(game.player("Alice"), new class_2960("banner-claim", "open_gui"), PacketByteBufs.create().method_10807(new class_2338(-2003, 64, 0)));
        assertTrue(play("render").contains("[draw] text \"Region: Alice\""));
        ServerPlayNetworking.send(game.player("Alice"), new class_2960("banner-claim", "open_gui"), PacketByteBufs.create().method_10807(new class_2338(-2100, 64, 0)));
        assertTrue(play("render").contains("[draw] text \"Region: Unclaimed\""));
    }

    @Test
    void playerMoveListenersHearEachChangeOfBlockPosition() {
        List<class_2338[]> heard = new ArrayList<>();
        PlayerMoveCallback.EVENT.register((player, oldPos, newPos) -> {
            heard.add(new class_2338[] {oldPos, newPos});
            return class_1269.field_5811;
        });
        play("tp Alice 7000 64 0\ntick\ntp Alice 7001 64 0\ntick\ntick");
        // The listener stays registered and may have heard earlier moves, so only the last entry
        // is compared, as old then new position.
        assertEquals(List.of(new class_2338(7000, 64, 0), new class_2338(7001, 64, 0)), List.of(heard.get(heard.size() - 1)));
        // Exactly one event ends at 7001 although a further tick followed with no move.
        assertEquals(1, heard.stream().filter(move -> move[1].equals(new class_2338(7001, 64, 0))).count());
    }

    @Test
    void dataGeneratorIsDeclaredAndGeneratesNothing() throws Exception {
        List<DataGeneratorEntrypoint> declared = Game.entrypoints("fabric-datagen", DataGeneratorEntrypoint.class);
        assertEquals(1, declared.size());
        printed.reset();
        declared.get(0).onInitializeDataGenerator(new FabricDataGenerator());
        assertEquals("", printed.toString(UTF_8));
    }

    @Test
    void sendSafeMessageAndRemoveClaimRendering() {
        printed.reset();
        MessageUtil.sendSafeMessage(game.player("Alice"), "Hello", class_124.field_1060);
        MessageUtil.sendSafeMessage(game.player("Alice"), "", class_124.field_1060);
        MessageUtil.sendSafeMessage(null, "Hello", class_124.field_1060);
        ClaimBoxRenderer.removeClaimRendering(null);
        // The empty message and the null player print nothing, so only one chat line appears,
        // followed by the reload line from removeClaimRendering(null).
        assertEquals("[Alice] chat: Hello (green)\n[client] world renderer reloaded\n", printed.toString(UTF_8));
    }
}
