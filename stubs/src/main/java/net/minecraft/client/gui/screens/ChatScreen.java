// Stand-in for Minecraft's ChatScreen: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The chat input line, opened with the chat key or '/'; the launcher opens it while a line is typed. */
public class ChatScreen extends Screen {
    public ChatScreen() {
        super(Component.literal("Chat"));
    }
}
