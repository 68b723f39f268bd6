package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.ClientAvatarVisuals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * Hides the armor slots a player chose to hide and shows their chosen elytra
 * when the player renders. Errors are caught instead of crashing rendering.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientAvatarRender {

    private ClientAvatarRender() {
    }

    /**
     * Clears the hidden slots in the render state before the player model
     * draws, and puts the chosen elytra into the chest slot unless that slot
     * already shows a glider.
     */
    @SubscribeEvent
    static void onRenderPlayer(RenderPlayerEvent.Pre<?> event) {
        MGErrors.guard("ClientAvatarRender.onRenderPlayer",
                () -> runOnRenderPlayer(event));
    }

    private static void runOnRenderPlayer(RenderPlayerEvent.Pre<?> event) {
        AvatarRenderState state = event.getRenderState();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // The render state carries only an entity id. Ids not in the client level are skipped.
        Entity entity = mc.level.getEntity(state.id);
        if (entity == null) return;
        // Visuals are keyed by UUID, not by entity id.
        ClientAvatarVisuals.Visual visual = ClientAvatarVisuals.get(entity.getUUID());

        // Bit flags: 1 head, 2 chest, 4 legs, 8 feet
        if ((visual.hidden() & 1) != 0) state.headEquipment = ItemStack.EMPTY;
        if ((visual.hidden() & 2) != 0) state.chestEquipment = ItemStack.EMPTY;
        if ((visual.hidden() & 4) != 0) state.legsEquipment = ItemStack.EMPTY;
        if ((visual.hidden() & 8) != 0) state.feetEquipment = ItemStack.EMPTY;

        // Show the chosen elytra unless the chest slot already renders a glider
        ItemStack elytra = visual.elytra();
        // This runs after hiding, so a hidden chest slot is empty and takes the chosen elytra. A
        // worn glider keeps priority.
        if (!elytra.isEmpty() && !state.chestEquipment.has(DataComponents.GLIDER)) {
            // Only the render state changes, and the player's real equipment is untouched.
            state.chestEquipment = elytra;
        }
    }

    @SubscribeEvent
    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears per-player visuals so they do not carry into the next session.
        ClientAvatarVisuals.clear();
    }
}
