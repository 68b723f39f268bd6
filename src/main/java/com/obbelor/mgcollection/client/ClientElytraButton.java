package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.ElytraSlot;
import com.obbelor.mgcollection.network.ElytraEquipPayload;
import com.obbelor.mgcollection.settings.ClientElytra;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * The inventory-screen gauge for the elytra slot: one button, placed right of the inventory panel,
 * serving as both status and control.
 *
 * <p>It shows the slotted elytra's remaining durability as a bar coloured from red to green; with
 * the slot empty no bar is drawn.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientElytraButton {
    private static final int WIDTH = 52;
    private static final int HEIGHT = 20;
    private static final int GAP = 4;

    private ClientElytraButton() {
    }

    @SubscribeEvent
    static void onScreenInit(ScreenEvent.Init.Post event) {
        MGErrors.guard("ClientElytraButton.onScreenInit", () -> {
            if (!(event.getScreen() instanceof InventoryScreen screen)
                    || !ClientSettings.isOn(MGSettings.ELYTRA_SLOT)) {
                return;
            }
            // The gauge sits right of the panel, one button height plus a gap below the panel's
            // top.
            event.addListener(new Gauge(
                    screen.getGuiLeft() + screen.getXSize() + GAP,
                    screen.getGuiTop() + HEIGHT + GAP));
        });
    }

    /**
     * Shift+left-click on an elytra in the inventory screen equips it to the elytra slot, but only
     * while that slot is empty.
     */
    @SubscribeEvent
    static void onShiftClick(ScreenEvent.MouseButtonPressed.Pre event) {
        MGErrors.guard("ClientElytraButton.onShiftClick", () -> {
            if (!ClientSettings.isOn(MGSettings.ELYTRA_SLOT)) {
                return;
            }
            if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)
                    || event.getMouseButtonEvent().button() != GLFW.GLFW_MOUSE_BUTTON_LEFT
                    || !screen.getMinecraft().hasShiftDown() || !(screen instanceof InventoryScreen)) {
                // Only a plain left click with shift held, on the player inventory screen, is
                // handled here.
                return; // the slot lives in the player inventory only
            }
            Slot hovered = screen.getSlotUnderMouse();
            // This reads the client's mirror of the slot; when the slot is already full, vanilla
            // shift-click behaviour stays.
            if (hovered == null || !ElytraSlot.accepts(hovered.getItem()) || !ClientElytra.get().isEmpty()) {
                return; // not aimed at an elytra, or the slot holds one: let vanilla run
            }
            // The server does the equip; the client only names the container slot.
            ClientPacketDistributor.sendToServer(ElytraEquipPayload.fromSlot(hovered.getContainerSlot()));
            // Cancelling keeps vanilla's shift-click quick-move from running on the same click.
            event.setCanceled(true);
        });
    }

    private static final class Gauge extends Button {
        private static final int FACE = 0xFF2B2B2B;
        private static final int SPENT = 0xFF3A3A3A;
        private static final int BORDER = 0xFF8B8B8B;
        private static final int BORDER_HOVER = 0xFFFFFFFF;

        private ItemStack shown = ItemStack.EMPTY;

        private Gauge(int x, int y) {
            super(x, y, WIDTH, HEIGHT, Component.translatable("screen.mgcollection.elytra.empty"),
                    b -> ClientPacketDistributor.sendToServer(
                            // Shift-click sends the elytra to the inventory; a plain click sends a press.
                            Minecraft.getInstance().hasShiftDown()
                                    ? ElytraEquipPayload.toInventory() : ElytraEquipPayload.press()), DEFAULT_NARRATION);
            refresh();
        }

        /** Re-read the slot's content (and so the message and tooltip) whenever it differs from what is shown. */
        private void refresh() {
            ItemStack current = ClientElytra.get();
            // Comparing item and components means a change in damage also counts as a difference
            // and triggers a refresh.
            if (ItemStack.isSameItemSameComponents(current, shown)) {
                return;
            }
            // A copy is kept so later changes to the live stack still show up as a difference.
            shown = current.copy();
            // The message shows the percentage; the tooltip names the item and its durability.
            if (current.isEmpty()) {
                setMessage(Component.translatable("screen.mgcollection.elytra.empty"));
                setTooltip(Tooltip.create(Component.translatable("screen.mgcollection.elytra.desc")));
            } else {
                // The percentage is rounded: 1 damage out of 432 shows 100.
                setMessage(Component.translatable("screen.mgcollection.elytra.on", Math.round(remaining(current) * 100)));
                setTooltip(Tooltip.create(Component.translatable("screen.mgcollection.elytra.desc.on", current.getHoverName(),
                        current.getMaxDamage() - current.getDamageValue(), current.getMaxDamage())));
            }
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics) {
            // Refreshing on every frame keeps the label current without any slot-change event.
            refresh();
            int x = getX();
            int y = getY();
            graphics.fill(x, y, x + getWidth(), y + getHeight(), FACE);
            graphics.outline(x, y, getWidth(), getHeight(), isHovered() ? BORDER_HOVER : BORDER);

            int innerX = x + 2;
            int innerY = y + 2;
            int innerW = getWidth() - 4;
            int innerH = getHeight() - 4;

            if (!shown.isEmpty()) {
                // The ratio is clamped because damage above the maximum would otherwise give a
                // negative width.
                float ratio = Mth.clamp(remaining(shown), 0.0f, 1.0f);
                graphics.fill(innerX, innerY, innerX + innerW, innerY + innerH, SPENT);
                int filled = Math.round(innerW * ratio);
                if (filled > 0) {
                    // Hue from red (empty) to green (full).
                    int color = 0xFF000000 | (Mth.hsvToArgb(ratio / 3.0f, 1.0f, 1.0f, 0xFF) & 0x00FFFFFF);
                    graphics.fill(innerX, innerY, innerX + filled, innerY + innerH, color);
                }
            }

            Font font = Minecraft.getInstance().font;
            int textX = innerX + (innerW - font.width(getMessage())) / 2;
            // This centres the text on an assumed glyph height of 8.
            int textY = innerY + (innerH - 8) / 2;
            graphics.text(font, getMessage(), textX, textY, 0xFFFFFFFF, true);
        }
    }

    private static float remaining(ItemStack stack) {
        // Items that cannot be damaged, or that report a maximum of zero, count as full; this also
        // avoids dividing by zero.
        if (!stack.isDamageableItem() || stack.getMaxDamage() <= 0) {
            return 1.0f;
        }
        return 1.0f - (float) stack.getDamageValue() / stack.getMaxDamage();
    }
}
