// Stand-in for Minecraft's WorldRenderer (class_761): prints the boxes it draws and its reloads.
package net.minecraft;

public class class_761 {
    public static void method_22982(class_4587 matrices, class_4588 vertexConsumer, class_238 box, float red, float green, float blue, float alpha) {
        System.out.println("[draw] box outline " + box + " colour " + red + "," + green + "," + blue + "," + alpha);
    }

    public void method_3279() {
        System.out.println("[client] world renderer reloaded");
    }
}
