// Stand-in for Minecraft's Item (class_1792); an item that places a block names it.
package net.minecraft;

public class class_1792 {
    public final class_2248 block;

    public class_1792(class_2248 block) {
        this.block = block;
    }
}
