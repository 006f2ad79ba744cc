/*
 * Sends a formatted chat message to a server player, doing nothing when the player is null or the
 * message is null or empty.
 */
package trep.bc.util;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class MessageUtil {
    public static void sendSafeMessage(class_3222 player, String message, class_124 formatting) {
        if (player != null && message != null && !message.isEmpty()) {
            player.method_7353(class_2561.method_43470(message).method_27692(formatting), false);
        }
    }
}
