// Stand-in for Minecraft's RenderPipelines: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer;

/** The built-in pipelines the mod draws with. */
public final class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");

    private RenderPipelines() {
    }
}
