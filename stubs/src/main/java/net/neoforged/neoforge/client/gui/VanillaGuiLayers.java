// Stand-in for NeoForge's VanillaGuiLayers: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

/** Names of the vanilla HUD layers, as {@code RenderGuiLayerEvent.getName()} gives them. */
public final class VanillaGuiLayers {
    public static final Identifier CHAT = Identifier.withDefaultNamespace("chat");

    private VanillaGuiLayers() {
    }
}
