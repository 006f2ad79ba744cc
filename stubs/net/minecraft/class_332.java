// Stand-in for Minecraft's DrawContext (class_332): prints each draw call; a texture is looked up on the class path.
package net.minecraft;

public class class_332 {
    /**
     * Draws nothing; the game loads the texture through its resource packs, while this only checks
     * the class path.
     */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        String path = "assets/" + texture.namespace() + "/" + texture.path();
        boolean found = Thread.currentThread().getContextClassLoader().getResource(path) != null;
        System.out.println("[draw] texture " + texture + " at " + x + "," + y + " size " + width + "x" + height + (found ? "" : " (missing " + path + ")"));
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        System.out.println("[draw] text \"" + text + "\" at " + x + "," + y);
        return x + textRenderer.method_1727(text);
    }

    public void method_25296(int startX, int startY, int endX, int endY, int colorStart, int colorEnd) {
        System.out.println("[draw] gradient from " + startX + "," + startY + " to " + endX + "," + endY);
    }
}
