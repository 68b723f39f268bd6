// Stand-in for Minecraft's PlayerChatMessage: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.chat;

import java.util.UUID;

/** A chat line a player sent: who, and the text as decorated for showing. */
public record PlayerChatMessage(UUID sender, Component decoratedContent) {
}
