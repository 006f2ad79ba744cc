// Stand-in for Minecraft's ServerCommandSource (class_2168): the player running a command and the server.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;

public record class_2168(class_3222 player, MinecraftServer method_9211) {
    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }
}
