// Stand-in for Minecraft's ChunkPos (class_1923), written "[x, z]" as the game does.
package net.minecraft;

public record class_1923(int x, int z) {
    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
