// Stand-in for Minecraft's MinecraftClient (class_310): the local player, the client world, options, the open screen and what draws.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_310 {
    private static class_310 instance;

    public class_1657 field_1724;
    public class_1937 field_1687;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final class_761 field_1769 = new class_761();
    private final class_1041 window = new class_1041();
    private final MinecraftServer server;

    public class_310(MinecraftServer server) {
        this.server = server;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        screen.method_25423(this, window.method_4486(), window.method_4502());
        System.out.println("[client] screen opened: " + screen.field_22785.getString());
    }

    public MinecraftServer method_1576() {
        return server;
    }

    public class_1041 method_22683() {
        return window;
    }

    /**
     * Runs the task at once; the game queues it for the client thread when it is called from
     * another thread.
     */
    public void execute(Runnable task) {
        task.run();
    }
}
