/*
 * Copies the crosshair target's registry id on a key press. RegisterKeyMappingsEvent hands the key
 * mapping to the game, and after that each client tick drains the queued presses. Each press runs
 * copy, which asks idUnderCrosshair for an id string. It puts that id on the clipboard and reports
 * it through show in the overlay message. When there is no id, it reports a "none" message
 * instead.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

/**
 * Copies the registry id of whatever the crosshair points at to the clipboard: the entity type's id
 * for an entity, the pick-block item's id for a block (or the block's id when it has no item).
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientCopyId {
    private ClientCopyId() {
    }

    // Ctrl+C by default, in game only.
    public static final KeyMapping COPY = new KeyMapping("key.mgcollection.copy_id",
            KeyConflictContext.IN_GAME, KeyModifier.CONTROL, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C,
            KeyMapping.Category.MISC);

    @SubscribeEvent
    static void register(RegisterKeyMappingsEvent event) {
        event.register(COPY);
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientCopyId.onClientTick", () -> {
            var minecraft = Minecraft.getInstance();
            // consumeClick yields true once for each queued press, so several presses within one
            // tick each trigger a separate copy.
            while (COPY.consumeClick()) {
                copy(minecraft);
            }
        });
    }

    private static void copy(Minecraft minecraft) {
        // Without a player or level there is no world, so the press is dropped silently and no
        // message is shown.
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }
        // A null id means the crosshair is on nothing usable, which gets its own message.
        String id = idUnderCrosshair(minecraft);
        if (id == null) {
            show(minecraft, Component.translatable("message.mgcollection.copy_id.none"));
            return;
        }
        minecraft.keyboardHandler.setClipboard(id);
        show(minecraft, Component.translatable("message.mgcollection.copy_id.done", id));
    }

    /**
     * Entities are checked before blocks. A null hitResult fails both instanceof tests and ends in
     * null.
     */
    private static String idUnderCrosshair(Minecraft minecraft) {
        HitResult hit = minecraft.hitResult;
        if (hit instanceof EntityHitResult entityHit) {
            Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(entityHit.getEntity().getType());
            return key.toString();
        }
        // A BlockHitResult can also have type MISS when the crosshair hits nothing, so the type
        // check keeps those misses out.
        if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
            var pos = blockHit.getBlockPos();
            var state = minecraft.level.getBlockState(pos);
            // The pick-block item for this block.
            ItemStack picked = state.getCloneItemStack(minecraft.level, pos, false);
            if (!picked.isEmpty()) {
                return BuiltInRegistries.ITEM.getKey(picked.getItem()).toString();
            }
            // Blocks without an item fall back to the block's own id.
            return BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        }
        return null;
    }

    private static void show(Minecraft minecraft, Component message) {
        // The false argument asks for plain, non-animated overlay text.
        minecraft.gui.hud.setOverlayMessage(message, false);
    }
}
