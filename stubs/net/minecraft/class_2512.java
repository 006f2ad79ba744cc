// Stand-in for Minecraft's NbtHelper (class_2512): UUIDs to and from NBT.
package net.minecraft;

import java.util.UUID;

public class class_2512 {
    public static class_2520 method_25929(UUID uuid) {
        return new class_2495(uuid);
    }

    public static UUID method_25930(class_2520 element) {
        return ((class_2495) element).uuid();
    }
}
