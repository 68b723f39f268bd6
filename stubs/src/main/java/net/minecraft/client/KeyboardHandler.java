// Stand-in for Minecraft's KeyboardHandler: only what mgcollection calls; the game can't be had here.
package net.minecraft.client;

/** Keyboard glue; here only the clipboard, kept as a string. */
public final class KeyboardHandler {
    private String clipboard = "";

    KeyboardHandler() {
    }

    public void setClipboard(String text) {
        clipboard = text;
    }

    public String getClipboard() {
        return clipboard;
    }
}
