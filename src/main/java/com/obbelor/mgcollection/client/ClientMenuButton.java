/*
 * Adds widgets to the player inventory screen after it initialises: a row of four quick toggles
 * and a bulk-break options button below the inventory, and a menu button to the right of it. The
 * row's top comes from RowLayout.stackTop, using the screen height, the inventory's bottom edge,
 * the row count and the cargo row height; cargoTop puts the cargo row directly above it. A second
 * init handler at LOWEST priority runs after other subscribers, so it can stack the menu button
 * below widgets already placed in the right-hand column. Toggles read their state from
 * ClientSettings when drawn and send the flipped value to the server when pressed.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.client.ui.MGUi;
import com.obbelor.mgcollection.client.ui.ToggleTile;
import com.obbelor.mgcollection.feature.RowLayout;
import com.obbelor.mgcollection.network.SetSettingPayload;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGOption;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * インベントリにボタンを足して共通メニューを開く。
 * インベントリの下にはクイック切替の帯と一括破壊の設定ボタンを並べる。
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientMenuButton {
    /**
     * Height of the toggles and the bulk-break button in the row; the menu button uses 20 instead.
     */
    public static final int HEIGHT = 16;
    /** ボタン同士の間隔 */
    public static final int GAP = 4;
    /** インベントリ画面の幅 */
    public static final int SCREEN_WIDTH = 176;
    /** 共通メニュー行 */
    public static final int ROWS_USED = 1;

    /** クイック切替一つの幅 */
    private static final int TOGGLE_WIDTH = 26;

    private ClientMenuButton() {
    }

    /** インベントリの下に積む帯の上端 */
    static int stackTop(Screen screen) {
        // The cast means this must only be called with an InventoryScreen, or it throws
        // ClassCastException.
        InventoryScreen inv = (InventoryScreen) screen;
        return RowLayout.stackTop(screen.height, inv.getTopPos() + inv.getImageHeight(),
                rowsBelow(), cargoHeight());
    }

    /** 荷物の行を出している時はその高さ */
    private static int cargoHeight() {
        // 26 while the cargo row is showing, otherwise 0.
        return ClientCargoRow.showing()
                ? 26
                : 0;
    }

    /** 荷物の行は帯の上に置く */
    static int cargoTop(InventoryScreen inv) {
        // Equal to stackTop when no cargo row shows; otherwise 26 pixels above it.
        return stackTop(inv) - cargoHeight();
    }

    private static int rowsBelow() {
        return ROWS_USED;
    }

    /**
     * クイック切替に並べる設定と、その表示名のキー。
     */
    private static final MGOption[] QUICK = {
            MGSettings.FLATTEN_PICK,
            MGSettings.FLATTEN_SHOVEL,
            MGSettings.TREE_FELL,
            MGSettings.TOOL_SWAP
    };

    /**
     * Must match QUICK index for index. The init loop indexes both arrays up to QUICK.length, and
     * each key plus ".desc" names its tooltip.
     */
    private static final String[] QUICK_KEYS = {
            "screen.mgcollection.quick.pick",
            "screen.mgcollection.quick.shovel",
            "screen.mgcollection.quick.tree",
            "screen.mgcollection.quick.swap"
    };

    @SubscribeEvent
    static void onScreenInit(ScreenEvent.Init.Post event) {
        MGErrors.guard("ClientMenuButton.onScreenInit", () -> {
            Screen screen = event.getScreen();
            if (!(screen instanceof InventoryScreen inv)) {
                return;
            }
            int x = inv.getLeftPos();

            int y = stackTop(inv);

            // Each toggle moves x right by 26 + 4 = 30, so after four toggles x sits at left +
            // 120.
            for (int i = 0; i < QUICK.length; i++) {
                event.addListener(new QuickToggle(x, y, TOGGLE_WIDTH, QUICK[i], QUICK_KEYS[i]));
                x += TOGGLE_WIDTH + GAP;
            }

            /** 残りの幅は一括破壊の設定ボタンで埋める */
            int bulkX = x;
            // Fills the rest of the 176-wide screen. With four toggles that width is left + 176 -
            // (left + 120) = 56. The button opens the bulk_break option group with the inventory
            // as parent.
            event.addListener(Button.builder(
                            Component.translatable("screen.mgcollection.bulk.options"),
                            button -> Minecraft.getInstance().setScreenAndShow(
                                    new OptionGroupScreen(inv, "bulk_break"))
                    ).bounds(bulkX, y, inv.getLeftPos() + SCREEN_WIDTH - bulkX, HEIGHT)
                    .tooltip(Tooltip.create(Component.translatable("screen.mgcollection.bulk.options.desc")))
                    .build());
        });
    }

    /**
     * 他が右隣に足したボタンの下にメニューボタンを置く。最後に走らせて、並んだ物を数える。
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void onScreenInitLast(ScreenEvent.Init.Post event) {
        MGErrors.guard("ClientMenuButton.onScreenInitLast", () -> {
            Screen screen = event.getScreen();
            if (!(screen instanceof InventoryScreen inv)) {
                return;
            }
            // Only widgets whose x equals this column exactly are counted as already stacked
            // there.
            int x = inv.getLeftPos() + inv.getImageWidth() + GAP;
            int y = inv.getTopPos();
            for (GuiEventListener listener : event.getListenersList()) {
                if (listener instanceof AbstractWidget widget && widget.getX() == x) {
                    // Moves y below the lowest such widget. For example, a 20-high widget at
                    // topPos pushes y to topPos + 24.
                    y = Math.max(y, widget.getY() + widget.getHeight() + GAP);
                }
            }

            event.addListener(Button.builder(
                    Component.translatable("screen.mgcollection.menu.short"),
                    button -> Minecraft.getInstance().setScreenAndShow(new MGMenuScreen(inv))
            ).bounds(x, y, 52, 20)
                    .tooltip(Tooltip.create(Component.translatable("screen.mgcollection.menu.short.desc")))
                    .build());
        });
    }

    /** 押すと設定を反転させてサーバーへ送る切替ボタン */
    private static final class QuickToggle extends Button {
        private final MGOption option;

        /**
         * The message key also serves as the base of the tooltip key.
         */
        private QuickToggle(int x, int y, int width, MGOption option, String message) {
            super(x, y, width, HEIGHT, Component.translatable(message),
                    b -> send(option), DEFAULT_NARRATION);
            this.option = option;
            setTooltip(Tooltip.create(Component.translatable(message + ".desc")));
        }

        private static void send(MGOption option) {
            // Sends 0 when the setting is currently on and 1 when off. The drawn state only
            // changes once ClientSettings reflects the new value.
            ClientPacketDistributor.sendToServer(new SetSettingPayload(
                    option.id(), ClientSettings.isOn(option) ? 0 : 1));
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics) {
            // Read on every draw, so the tile follows the setting as soon as ClientSettings
            // changes.
            boolean on = ClientSettings.isOn(option);
            int left = getX();
            int top = getY();
            int bottom = top + HEIGHT;
            int right = left + getWidth();

            graphics.fill(left, top, right, bottom, MGUi.face(on, isHovered()));
            graphics.outline(left, top, getWidth(), HEIGHT, MGUi.border(isHovered()));

            final int box = 6;
            int boxX = right - box - 4;
            // Centres the 6-pixel box vertically: (16 - 6) / 2 = 5 pixels below the top, and 4
            // pixels in from the right edge.
            int boxY = top + (HEIGHT - box) / 2;
            if (on) {
                graphics.fill(boxX, boxY, boxX + box, boxY + box, MGUi.TEXT);
            } else {
                graphics.outline(boxX, boxY, box, box, MGUi.TEXT_DIM);
            }

            Font font = Minecraft.getInstance().font;
            // The label is trimmed to the width minus the box and its margins. For a 26-wide
            // toggle that leaves 26 - 6 - 11 = 9 pixels.
            graphics.text(font, ToggleTile.trim(font, getMessage(), getWidth() - box - 11),
                    left + 4, top + 4, MGUi.TEXT, true);
        }
    }
}
