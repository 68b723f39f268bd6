// Stand-in for Minecraft's GuiGraphicsExtractor: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.RenderPipeline;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.jspecify.annotations.Nullable;

/**
 * One frame of GUI drawing. Nothing is drawn: fills, outlines and items are dropped, but every text
 * asked for is kept in order, so a run can read what a screen shows ({@link #texts()}).
 */
public class GuiGraphicsExtractor {
    private final int guiWidth;
    private final int guiHeight;
    private final int mouseX;
    private final int mouseY;
    private final float partialTicks;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight, int mouseX, int mouseY, float partialTicks) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.partialTicks = partialTicks;
    }

    /** Every text drawn so far in this frame, in order. */
    public List<String> texts() {
        return List.copyOf(texts);
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public int mouseX() {
        return mouseX;
    }

    public int mouseY() {
        return mouseY;
    }

    public float partialTicks() {
        return partialTicks;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        texts.add(text.getString());
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        texts.add(text.getString());
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        texts.add(text.getString());
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        texts.add(text);
    }

    public void item(ItemStack stack, int x, int y, int seed) {
    }

    /** A texture view stretched over (x0, y0)-(x1, y1), read between the given u and v. */
    public void blit(GpuTextureView texture, GpuSampler sampler, int x0, int y0, int x1, int y1, float u0, float u1,
            float v0, float v1) {
    }

    /** Part of a texture by id, tinted with an ARGB colour. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
    }

    /** The count (or the given text) over an item slot. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String text) {
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
    }
}
