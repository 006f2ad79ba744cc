// Stand-in for Minecraft's Blocks (class_2246): air, stone, a banner and the metal blocks.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = new class_2248();
    public static final class_2248 field_10340 = new class_2248();
    public static final class_2248 field_10154 = new class_2215();
    public static final class_2248 field_27119 = new class_2248();
    public static final class_2248 field_10085 = new class_2248();
    public static final class_2248 field_10205 = new class_2248();
    public static final class_2248 field_10201 = new class_2248();
    public static final class_2248 field_22108 = new class_2248();
}
