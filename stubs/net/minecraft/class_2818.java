// Stand-in for Minecraft's WorldChunk (class_2818): only its position.
package net.minecraft;

public record class_2818(class_1923 method_12004) {
}
