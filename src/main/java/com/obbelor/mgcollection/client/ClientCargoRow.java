package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.Cargo;
import com.obbelor.mgcollection.network.CargoPayload;
import com.obbelor.mgcollection.settings.ClientElytra;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.lwjgl.glfw.GLFW;

/**
 * The cargo row added to the inventory screen while a cargo carrier is worn — one framed row of
 * 18px cargo slots with items and counts. Right-clicks on a slot are sent to the server.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientCargoRow {
    private ClientCargoRow() {}

    public static final int SLOT = 18;

    public static final int INSET = 8;

    /**
     * Nine slots of SLOT px: 9 × 18 = 162.
     */
    public static final int SLOTS_WIDTH = 162;

    /** Row width: the slots plus an 8px inset on each side. */
    public static final int WIDTH = SLOTS_WIDTH + 2 * INSET;

    /** Padding above and below the slots. */
    private static final int PAD = 2;

    /** Row height. */
    public static final int HEIGHT = 2 * PAD + SLOT;

    private static final int PANEL = 0xFFC6C6C6;

    private static final int PANEL_LIGHT = 0xFFFFFFFF;

    private static final int PANEL_SHADOW = 0xFF555555;

    private static final int FACE = 0xFF8B8B8B;

    private static final int SHADOW = 0xFF373737;

    private static final int LIGHT = 0xFFFFFFFF;

    /**
     * Colors are ARGB; HOVER has half alpha so the slot shows through the highlight.
     */
    private static final int HOVER = 0x80FFFFFF;

    /** Whether the row was added at the last inventory screen init. */
    private static boolean shown;

    /**
     * Recomputed on every call from the currently worn items.
     */
    public static boolean showing() {
        return !carrier().isEmpty();
    }

    /**
     * The item whose cargo is shown: the slotted elytra if it has cargo, else the chest item if it
     * has cargo, else empty.
     */
    public static ItemStack carrier() {
        // The slotted elytra takes precedence over the chest item.
        ItemStack slotted = ClientElytra.get();
        if (Cargo.enchanted(slotted)) {
            return slotted;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return ItemStack.EMPTY;
        }
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        return Cargo.enchanted(chest) ? chest : ItemStack.EMPTY;
    }

    /** Adds the cargo row to the inventory screen while a carrier is worn. */
    @SubscribeEvent
    static void onScreenInit(ScreenEvent.Init.Post event) {
        MGErrors.guard("ClientCargoRow.onScreenInit", () -> {
            if (!(event.getScreen() instanceof InventoryScreen inv)) {
                return;
            }
            // Recorded on every inventory init, even when false, so the tick check can spot a
            // change in either direction.
            shown = showing();
            if (!shown) {
                return;
            }
            event.addListener(new Row(inv.getLeftPos(), ClientMenuButton.cargoTop(inv)));
        });
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientCargoRow.onClientTick", () -> {
            // Rebuild the open inventory screen when the carrier appears or goes away.
            Minecraft mc = Minecraft.getInstance();
            Screen current = mc.gui.screen();
            if (!(current instanceof InventoryScreen screen)) {
                return;
            }
            // Comparing with the last init means the screen is rebuilt only when the carrier
            // changes, not on every tick.
            if (showing() != shown) {
                screen.resize(screen.width, screen.height); // re-runs init -> Init.Post
            }
        });
    }

    /** Empty-hand right-click while fall-flying asks the server for a cargo boost. */
    @SubscribeEvent
    static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        MGErrors.guard("ClientCargoRow.onRightClickEmpty", () -> {
            // Only while fall-flying; no other data goes with the request. The event comes once
            // for each empty hand, so only the main hand's asks, once per click.
            if (event.getHand() == InteractionHand.MAIN_HAND && event.getEntity().isFallFlying()) {
                ClientPacketDistributor.sendToServer(CargoPayload.boost());
            }
        });
    }

    /** The framed slot row, a 176x22 {@link AbstractWidget}. */
    private static final class Row extends AbstractWidget {
        /**
         * Fixed at 176 x HEIGHT (22) px.
         */
        private Row(int left, int sectionTop) {
            super(left, sectionTop, ClientMenuButton.SCREEN_WIDTH, HEIGHT, Component.translatable("screen.mgcollection.cargo"));
        }

        private int slotsX() {
            return getX() + INSET;
        }

        private int slotsY() {
            return getY() + PAD;
        }

        /** Slot under the cursor, or -1. */
        private int at(double mx, double my) {
            // The mx < slotsX() check is needed because the cast below truncates toward zero:
            // without it a point just left of the first slot would map to slot 0. Points past the
            // ninth slot give 9 or more and return -1. Example: mx = slotsX() + 40 gives slot 2.
            if (my < slotsY() || my >= slotsY() + SLOT || mx < slotsX()) {
                return -1;
            }
            int slot = (int) ((mx - slotsX()) / SLOT);
            return slot >= 0 && slot < 9 ? slot : -1;
        }

        /** Only mouse buttons 1 (right) and 3 act on the cargo; other buttons pass through. */
        @Override
        protected boolean isValidClickButton(MouseButtonInfo button) {
            return button.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT || button.button() == GLFW.GLFW_MOUSE_BUTTON_4;
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            int slot = at(event.x(), event.y());
            if (slot < 0) {
                return;
            }
            // Mouse button 3 sends mode 1 and right-click sends mode 0; the shift state is sent
            // along.
            ClientPacketDistributor.sendToServer(new CargoPayload(
                    slot, event.button() == GLFW.GLFW_MOUSE_BUTTON_4 ? 1 : 0, Minecraft.getInstance().hasShiftDown()));
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics) {
            int mouseX = graphics.mouseX();
            int mouseY = graphics.mouseY();
            Minecraft mc = Minecraft.getInstance();
            // Read from the current carrier every frame so the row tracks live contents; indexing
            // 0 to 8 requires Cargo.read to return at least nine entries.
            List<ItemStack> items = Cargo.read(carrier());
            int hovered = at(mouseX, mouseY);

            int x = getX();
            int y = getY();
            // The panel has a light bevel top/left and a shadow bottom/right; each slot is the
            // reverse, shadow top/left and light bottom/right.
            graphics.fill(x, y, x + ClientMenuButton.SCREEN_WIDTH, y + HEIGHT, PANEL);
            graphics.fill(x, y, x + ClientMenuButton.SCREEN_WIDTH, y + 1, PANEL_LIGHT);
            graphics.fill(x, y, x + 1, y + HEIGHT, PANEL_LIGHT);
            graphics.fill(x + ClientMenuButton.SCREEN_WIDTH - 1, y + 1, x + ClientMenuButton.SCREEN_WIDTH, y + HEIGHT, PANEL_SHADOW);
            graphics.fill(x + 1, y + HEIGHT - 1, x + ClientMenuButton.SCREEN_WIDTH, y + HEIGHT, PANEL_SHADOW);
            for (int i = 0; i < 9; i++) {
                int sx = slotsX() + i * SLOT;
                int sy = slotsY();
                graphics.fill(sx, sy, sx + SLOT, sy + SLOT, FACE);
                graphics.fill(sx, sy, sx + SLOT, sy + 1, SHADOW);
                graphics.fill(sx, sy, sx + 1, sy + SLOT, SHADOW);
                graphics.fill(sx + SLOT - 1, sy + 1, sx + SLOT, sy + SLOT, LIGHT);
                graphics.fill(sx + 1, sy + SLOT - 1, sx + SLOT, sy + SLOT, LIGHT);
                ItemStack stack = items.get(i);
                if (!stack.isEmpty()) {
                    // The slot index serves as the render seed.
                    graphics.item(stack, sx + 1, sy + 1, i);
                    // A null text leaves the count to be drawn the default way.
                    graphics.itemDecorations(mc.font, stack, sx + 1, sy + 1, null);
                }
                if (i == hovered) {
                    graphics.fill(sx + 1, sy + 1, sx + SLOT - 1, sy + SLOT - 1, HOVER);
                }
            }
            // Tooltips appear only over a filled slot.
            if (hovered >= 0 && !items.get(hovered).isEmpty()) {
                graphics.setTooltipForNextFrame(mc.font, items.get(hovered), mouseX, mouseY);
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            output.add(NarratedElementType.TITLE, getMessage());
        }
    }
}
