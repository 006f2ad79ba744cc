// Stand-in for Fabric API's ServerPlayNetworking: prints each packet; the local player's reach the client's receivers.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;

public final class ServerPlayNetworking {
    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        System.out.println("[" + player.method_5477().getString() + "] packet " + channel + " " + buf);
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 == player) {
            ClientPlayNetworking.receive(client, channel, buf.copy());
        }
    }
}
