// Stand-in for Minecraft's MinecraftServer: its player list and run directory.
package net.minecraft.server;

import java.io.File;

import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private final File runDirectory;

    public MinecraftServer(File runDirectory) {
        this.runDirectory = runDirectory;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public File method_3831() {
        return runDirectory;
    }
}
