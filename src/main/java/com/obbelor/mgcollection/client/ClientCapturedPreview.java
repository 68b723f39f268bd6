package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.CapturedMob;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.social.EntityPortraitWidget;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.TypedEntityData;

import org.jspecify.annotations.Nullable;

/**
 * The small entity model drawn in a captured mob's tooltip: an entity built from the captured data
 * and drawn in a framed box. The last built entity is cached per {@link TypedEntityData}.
 */
public class ClientCapturedPreview implements ClientTooltipComponent {
    /** Side of the square model area. */
    private static final int BOX = 40;

    /**
     * The preview is BOX + 2 × PADDING = 44 px square.
     */
    private static final int PADDING = 2;

    private static final int BACK = 0xF0100010;
    private static final int FRAME = 0x505000FF;

    /** Entity id given to the preview entity. */
    private static final int DUMMY_ID = 1;

    /** The payload the last entity was built from; the entity is reused while the tooltip keeps it. */
    private static @Nullable TypedEntityData<EntityType<?>> lastData;

    /**
     * A single static slot shared by all previews, so alternating between two captured mobs
     * rebuilds the entity each time.
     */
    private static @Nullable LivingEntity lastEntity;

    private final TypedEntityData<EntityType<?>> data;

    public ClientCapturedPreview(CapturedMob captured) {
        this.data = captured.data();
    }

    /** Drop the cached preview entity (it references the level it was built in). */
    public static void forget() {
        lastData = null;
        lastEntity = null;
    }

    @Override
    public int getWidth(Font font) {
        return BOX + 2 * PADDING;
    }

    @Override
    public int getHeight(Font font) {
        return BOX + 2 * PADDING;
    }

    @Override
    public void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor graphics) {
        // Background and frame are drawn outside the guard, so the box still appears if the model
        // fails.
        graphics.fill(x, y, x + getWidth(font), y + getHeight(font), BACK);
        graphics.outline(x, y, getWidth(font), getHeight(font), FRAME);
        MGErrors.guard("ClientCapturedPreview.extractImage", () -> {
            LivingEntity shown = entity();
            if (shown == null) {
                return;
            }
            // Scale by hitbox height so taller mobs still fit the box, with a floor of 4.
            int size = (int) (36.0f / Math.max(1.0f, shown.getBbHeight()));
            // Examples: hitbox height 2.0 gives 18; 0.5 is raised to 1.0 and gives 36; 10.0 gives
            // 3, floored to 4.
            EntityPortraitWidget.renderEntityInInventoryFollowsAngle(
                    graphics,
                    x + PADDING,
                    y + PADDING,
                    x + PADDING + BOX,
                    y + PADDING + BOX,
                    Math.max(4, size),
                    0.0f,
                    0.6f,
                    -0.15f,
                    renderStateOf(shown));
        });
    }

    /** A render state for the portrait: no shadow, no outline, at unit scale. */
    private static EntityRenderState renderStateOf(LivingEntity entity) {
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        EntityRenderer<? super LivingEntity, ?> renderer = dispatcher.getRenderer(entity);
        EntityRenderState state = renderer.createRenderState(entity, 1.0f);
        // Shadow pieces are cleared and the outline color zeroed so the portrait draws only the
        // model.
        state.shadowPieces.clear();
        state.outlineColor = 0;
        if (state instanceof LivingEntityRenderState living) {
            // Reset to unit scale, shrinking the scaled dimensions to match.
            living.boundingBoxWidth /= living.scale;
            living.boundingBoxHeight /= living.scale;
            living.eyeHeight /= living.scale;
            living.scale = 1.0f;
        }
        return state;
    }

    private @Nullable LivingEntity entity() {
        // A cache hit needs an equal payload and a successfully built entity.
        if (data.equals(lastData) && lastEntity != null) {
            return lastEntity;
        }
        ClientLevel level = Minecraft.getInstance().level;
        // With no level loaded nothing is drawn and the cache is left as it is.
        if (level == null) {
            return null;
        }
        // One-element array so the lambda can hand the built entity back.
        final LivingEntity[] built = {null};
        MGErrors.guard("ClientCapturedPreview.build", () -> {
            Entity created = data.type().create(level, EntitySpawnReason.LOAD);
            // A non-living type leaves built[0] null, so it is tried again on every frame.
            if (created instanceof LivingEntity living) {
                data.loadInto(living);
                // Every preview entity gets the same fixed id.
                living.setId(DUMMY_ID);
                built[0] = living;
            }
        });
        lastData = built[0] == null ? null : data; // a failed build retries next frame
        lastEntity = built[0];
        return lastEntity;
    }
}
