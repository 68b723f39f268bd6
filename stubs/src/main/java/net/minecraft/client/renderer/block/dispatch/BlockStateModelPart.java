// Stand-in for Minecraft's BlockStateModelPart: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import org.jspecify.annotations.Nullable;

/** A piece of a model: quads culled by each face, and quads that are never culled. */
public record BlockStateModelPart(Map<Direction, List<BakedQuad>> culled, List<BakedQuad> unculled) {
    /** The quads culled by that face, or the unculled ones for {@code null}. */
    public List<BakedQuad> getQuads(@Nullable Direction side) {
        return side == null ? unculled : culled.getOrDefault(side, List.of());
    }
}
