// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player with its own network handler.
package net.minecraft;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244(this);

    public class_3222(String name, int permissionLevel, class_3218 world) {
        super(name, permissionLevel, world);
    }
}
