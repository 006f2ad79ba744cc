// Stand-in for Minecraft's PlayerEntity (class_1657): an offline-mode player at a block position; what it is told is printed.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_1657 {
    private final String name;
    private final UUID uuid;
    private final int permissionLevel;
    private final class_1937 world;
    public class_2338 pos = new class_2338(0, 64, 0);
    public boolean sneaking;
    public class_1799 stack = new class_1799(null);
    public class_1799 offStack = new class_1799(null);
    /** The block the player looks at, or null for the one at its feet. */
    public class_2338 aim;

    public class_1657(String name, int permissionLevel, class_1937 world) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissionLevel = permissionLevel;
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[" + name + "] " + (overlay ? "action bar: " : "chat: ") + message);
    }

    public class_2338 method_24515() {
        return pos;
    }

    public class_1937 method_37908() {
        return world;
    }

    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? stack : offStack;
    }

    /** Entity.raycast: in this stand-in, always a hit on the top of the block the player looks at. */
    public class_3965 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        return new class_3965(aim != null ? aim : pos, class_2350.field_11036);
    }
}
