/*
 * Draws a claim's cube as a green outline in camera-relative coordinates, and asks the client to
 * rebuild world rendering when an outline should go away.
 */
package trep.bc.util;

import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_761;

import trep.bc.ClaimManager;

public class ClaimBoxRenderer {
    public static void renderClaimOutline(class_4587 matrices, class_4588 vertexConsumer, 
                                         class_2338 claimPos, int size, double cameraX, double cameraY, double cameraZ) {
        // Integer halving spans halfSize blocks each way plus the centre block: size 5 and size 4
        // both give halfSize 2 and a box five blocks wide.
        int halfSize = size / 2;
        class_238 box = new class_238(
                claimPos.method_10263() - halfSize, claimPos.method_10264() - halfSize, claimPos.method_10260() - halfSize,
                claimPos.method_10263() + halfSize + 1, claimPos.method_10264() + halfSize + 1, claimPos.method_10260() + halfSize + 1
        ).method_989(-cameraX, -cameraY, -cameraZ);

        class_761.method_22982(matrices, vertexConsumer, box, 0, 1, 0, 1);
    }

    public static void removeClaimRendering(ClaimManager.ClaimInfo claim) {
        class_310 client = class_310.method_1551();
        // The refresh runs only while a world is loaded and rebuilds the whole world renderer, not
        // just this claim's area.
        if (client.field_1687 != null) {
            // Trigger a client-side refresh to update rendering
            client.field_1769.method_3279();
        }
    }
}
