// Stand-in for Minecraft's CommonComponents: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.chat;

/** Shared button labels, translated through the vanilla keys. */
public final class CommonComponents {
    public static final Component GUI_DONE = Component.translatable("gui.done");
    public static final Component GUI_CANCEL = Component.translatable("gui.cancel");
    public static final Component GUI_BACK = Component.translatable("gui.back");

    private CommonComponents() {
    }
}
