// Stand-in for Minecraft's CommandSource: only what the stand-in's command sources need; the game can't be had here.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Where the messages of a command go: a player's chat, the client's chat, or the server log. */
@FunctionalInterface
public interface CommandSource {
    void sendSystemMessage(Component message);
}
