// Stand-in for Minecraft's World (class_1937): block states by position; the client's copy shares the server's blocks.
package net.minecraft;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    public static final class_2960 field_25179 = new class_2960("minecraft", "overworld");

    public final boolean field_9236;
    private final MinecraftServer server;
    private final Map<class_2338, class_2680> blocks;

    public class_1937(boolean isClient, MinecraftServer server, Map<class_2338, class_2680> blocks) {
        this.field_9236 = isClient;
        this.server = server;
        this.blocks = blocks;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    public MinecraftServer method_8503() {
        return field_9236 ? null : server;
    }

    /**
     * Every world gives the overworld id here, unlike the game, where each dimension has its own
     * key.
     */
    public class_2960 method_27983() {
        return field_25179;
    }

    public class_1657 method_18470(UUID uuid) {
        return server.method_3760().method_14602(uuid);
    }
}
