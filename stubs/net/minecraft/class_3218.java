// Stand-in for Minecraft's ServerWorld (class_3218).
package net.minecraft;

import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server, Map<class_2338, class_2680> blocks) {
        super(false, server, blocks);
    }
}
