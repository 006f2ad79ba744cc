/*
 * Defines a Fabric event for a player moving between two block positions; its invoker calls
 * listeners in registration order and returns the first result other than PASS, skipping the rest,
 * or PASS when every listener passes or none is registered.
 */
package trep.bc.util;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_2338;

public interface PlayerMoveCallback {
    Event<PlayerMoveCallback> EVENT = EventFactory.createArrayBacked(PlayerMoveCallback.class,
        (listeners) -> (player, oldPos, newPos) -> {
            for (PlayerMoveCallback listener : listeners) {
                class_1269 result = listener.onPlayerMove(player, oldPos, newPos);
                if (result != class_1269.field_5811) {
                    return result;
                }
            }
            return class_1269.field_5811;
        });

    class_1269 onPlayerMove(class_1657 player, class_2338 oldPos, class_2338 newPos);
}
