// The stand-in game: loads the mod from fabric.mod.json as Fabric Loader does, then plays the host's part for one action a line.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1755;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.server.MinecraftServer;

public class Game {
    private static final Map<String, class_2248> BLOCKS = Map.of("air", class_2246.field_10124, "stone", class_2246.field_10340,
            "banner", class_2246.field_10154, "copper_block", class_2246.field_27119, "iron_block", class_2246.field_10085,
            "gold_block", class_2246.field_10205, "diamond_block", class_2246.field_10201, "netherite_block", class_2246.field_22108);
    private static final List<String> SIDES = List.of("down", "up", "north", "south", "west", "east");

    private final boolean clientMode;
    private final MinecraftServer server = new MinecraftServer(FabricLoader.getInstance().getGameDir().toFile());
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final class_3218 overworld = new class_3218(server, blocks);
    private final class_1937 clientWorld;
    private final class_310 client;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** Starts the game in "client" mode (singleplayer) or "server" mode (dedicated), with the mod loaded. */
    public Game(String mode) throws Exception {
        if (!mode.equals("client") && !mode.equals("server")) {
            throw new IllegalArgumentException("mode must be client or server: " + mode);
        }
        clientMode = mode.equals("client");
        client = clientMode ? new class_310(server) : null;
        clientWorld = clientMode ? new class_1937(true, server, blocks) : null;
        for (ModInitializer entrypoint : entrypoints("main", ModInitializer.class)) {
            entrypoint.onInitialize();
        }
        if (clientMode) {
            client.field_1687 = clientWorld;
            for (ClientModInitializer entrypoint : entrypoints("client", ClientModInitializer.class)) {
                entrypoint.onInitializeClient();
            }
        } else {
            for (DedicatedServerModInitializer entrypoint : entrypoints("server", DedicatedServerModInitializer.class)) {
                entrypoint.onInitializeServer();
            }
        }
        // Fabric passes a registry access and an environment here; this stub passes null for both.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        ServerWorldEvents.LOAD.invoker().onWorldLoad(server, overworld);
        // Only the chunk at 0,0 is ever announced as loaded, where the game loads many chunks
        // around the spawn.
        ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(overworld, new class_2818(new class_1923(0, 0)));
    }

    /** The entrypoints every fabric.mod.json on the class path declares under key. */
    public static <T> List<T> entrypoints(String key, Class<T> type) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<T> found = new ArrayList<>();
        for (URL modJson : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(modJson.openStream(), StandardCharsets.UTF_8)) {
                // Fabric Loader also accepts entrypoint entries as objects with a value and an
                // adapter, and values that name a static field or method after ::; this takes only
                // plain class names, each built through a public no-argument constructor, and
                // getAsString fails on an object entry.
                JsonArray names = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray(key);
                for (JsonElement name : names == null ? new JsonArray() : names) {
                    found.add(type.cast(Class.forName(name.getAsString(), true, loader).getConstructor().newInstance()));
                }
            }
        }
        return found;
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Game game = new Game(args.length > 0 ? args[0] : "client");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            game.act(line);
        }
        game.stop();
    }

    /** Unloads the overworld, as the game does when it stops. */
    public void stop() {
        ServerWorldEvents.UNLOAD.invoker().onWorldUnload(server, overworld);
    }

    /** Does the game's part for one action; see the README for the verbs. */
    public void act(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        try {
            switch (words[0]) {
                case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
                case "block" -> blocks.put(pos(words, 1), block(words[4]).method_9564());
                case "tp" -> player(words[1]).pos = pos(words, 2);
                case "hold" -> {
                    if (words.length > 3 && words[3].equals("offhand")) {
                        player(words[1]).offStack = new class_1799(item(words[2]));
                    } else {
                        player(words[1]).stack = new class_1799(item(words[2]));
                    }
                }
                case "use" -> use(player(words[1]), pos(words, 2), words);
                case "useitem" -> {
                    player(words[1]).aim = words.length > 4 ? pos(words, 2) : null;
                    useItem(player(words[1]));
                }
                case "attack" -> attack(player(words[1]), pos(words, 2));
                case "break" -> breakBlock(player(words[1]), pos(words, 2));
                case "cmd" -> command(player(words[1]), line.trim().split("\\s+", 3)[2]);
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                    }
                }
                case "debug" -> client().field_1690.field_1866 = !client().field_1690.field_1866;
                case "render" -> render();
                default -> System.out.println("unknown action: " + line);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("cannot do \"" + line.trim() + "\": " + e.getMessage());
        }
    }

    public class_3222 player(String name) {
        return server.method_3760().method_14571().stream().filter(player -> player.method_5477().getString().equals(name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no player " + name));
    }

    private void join(String name, boolean op) {
        class_3222 player = new class_3222(name, op ? 4 : 0, overworld);
        server.method_3760().method_14571().add(player);
        if (clientMode && client.field_1724 == null) {
            client.field_1724 = player;
        }
        System.out.println(name + " joined the game");
        // The packet sender is null here; Fabric passes one.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, server);
    }

    private boolean isLocal(class_1657 player) {
        return clientMode && client.field_1724 == player;
    }

    /**
     * Main hand, then off hand: the client's callbacks run first for the local player; the server's run unless the client's
     * failed. The off hand has its turn, as the client gives it, when the main hand is empty and the client's callbacks passed.
     */
    private void use(class_3222 player, class_2338 pos, String[] words) {
        class_2350 side = words.length > 5 && SIDES.contains(words[5]) ? class_2350.values()[SIDES.indexOf(words[5])] : class_2350.field_11036;
        player.sneaking = List.of(words).contains("sneak");
        class_3965 hit = new class_3965(pos, side);
        for (class_1268 hand : class_1268.values()) {
            class_1269 clientResult = isLocal(player) ? UseBlockCallback.EVENT.invoker().interact(player, clientWorld, hand, hit) : class_1269.field_5811;
            class_1269 result = clientResult == class_1269.field_5814 ? clientResult : UseBlockCallback.EVENT.invoker().interact(player, overworld, hand, hit);
            class_1792 held = player.method_5998(hand).method_7909();
            if (result == class_1269.field_5811 && held != null && held.block != null) {
                class_2338 placed = pos.method_10093(side);
                // The block always goes on the neighbouring position and replaces whatever is
                // there, where Minecraft places into the clicked block itself when that block is
                // replaceable and refuses when the target is occupied.
                blocks.put(placed, held.block.method_9564());
                report(player, "placed a block at " + placed);
            }
            if (clientResult != class_1269.field_5811 || held != null) {
                break;
            }
        }
        player.sneaking = false;
    }

    private void useItem(class_3222 player) {
        class_1269 result = isLocal(player) ? UseItemCallback.EVENT.invoker().interact(player, clientWorld, class_1268.field_5808).method_5467() : class_1269.field_5811;
        if (result == class_1269.field_5811) {
            result = UseItemCallback.EVENT.invoker().interact(player, overworld, class_1268.field_5808).method_5467();
        }
        if (result == class_1269.field_5814) {
            report(player, "item use refused");
        }
    }

    private void attack(class_3222 player, class_2338 pos) {
        // Always the main hand and the up face, where the game passes the face that was hit.
        class_1269 result = isLocal(player) ? AttackBlockCallback.EVENT.invoker().interact(player, clientWorld, class_1268.field_5808, pos, class_2350.field_11036) : class_1269.field_5811;
        if (result == class_1269.field_5811) {
            result = AttackBlockCallback.EVENT.invoker().interact(player, overworld, class_1268.field_5808, pos, class_2350.field_11036);
        }
        if (result != class_1269.field_5811) {
            report(player, "attack refused");
        }
    }

    private void breakBlock(class_3222 player, class_2338 pos) {
        class_2680 state = overworld.method_8320(pos);
        // The block entity argument is always null, where Fabric passes the block's entity, which
        // a banner has.
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(overworld, player, pos, state, null)) {
            report(player, "break refused");
            return;
        }
        blocks.remove(pos);
        report(player, "broke the block at " + pos);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(overworld, player, pos, state, null);
    }

    /** Prints what the game shows of a player's action. */
    private static void report(class_1657 player, String what) {
        System.out.println("[" + player.method_5477().getString() + "] " + what);
    }

    private void command(class_3222 player, String command) {
        try {
            dispatcher.execute(command, new class_2168(player, server));
        } catch (CommandSyntaxException e) {
            player.method_7353(class_2561.method_43470(e.getMessage()).method_27692(class_124.field_1061), false);
        }
    }

    /** One client frame: the world render callbacks, the HUD, then the open screen. */
    private void render() {
        class_310 client = client();
        // The camera sits at the player's block position rather than at eye height as in the game,
        // and at 0,64,0 before anyone joins.
        class_2338 eye = client.field_1724 != null ? client.field_1724.method_24515() : new class_2338(0, 64, 0);
        class_4184 camera = new class_4184(new class_243(eye.method_10263(), eye.method_10264(), eye.method_10260()));
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext(new class_4587(), layer -> new class_4588() { }, camera));
        HudRenderCallback.EVENT.invoker().onHudRender(new class_332(), 0f);
        if (client.field_1755 != null) {
            client.field_1755.method_25394(new class_332(), 0, 0, 0f);
        }
    }

    private class_310 client() {
        if (client == null) {
            throw new IllegalArgumentException("a dedicated server has no client");
        }
        return client;
    }

    private static class_2338 pos(String[] words, int from) {
        return new class_2338(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static class_2248 block(String name) {
        class_2248 block = BLOCKS.get(name);
        if (block == null) {
            throw new IllegalArgumentException("no block " + name);
        }
        return block;
    }

    private static class_1792 item(String name) {
        return name.equals("nothing") ? null : name.equals("bucket") ? new class_1755() : new class_1792(block(name));
    }
}
