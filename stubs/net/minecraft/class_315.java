// Stand-in for Minecraft's GameOptions (class_315): the debug flag while which claim outlines are drawn.
package net.minecraft;

public class class_315 {
    public boolean field_1866;
}
