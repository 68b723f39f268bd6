// Stand-in for Minecraft's EntityRenderState: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

/** What a renderer draws of one entity in one frame, taken from the entity before drawing. */
public class EntityRenderState {
    public int id;
    public final List<ShadowPiece> shadowPieces = new ArrayList<>();
    public int outlineColor;

    /** A round shadow under the entity: its centre relative to the entity and its radius. */
    public record ShadowPiece(double x, double y, double z, float radius) {
    }
}
