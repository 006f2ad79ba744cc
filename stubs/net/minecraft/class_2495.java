// Stand-in for Minecraft's NbtIntArray (class_2495), only as the NBT form of a UUID.
package net.minecraft;

import java.util.UUID;

public record class_2495(UUID uuid) implements class_2520 {
    @Override
    public String toString() {
        return String.valueOf(uuid);
    }
}
