/*
 * Builds the mod's top-level menu inside a header-and-footer frame with a scrollable body. The
 * body holds a wrapped note, a two-column grid with one tile per name from
 * MGSettings.categories(), and two full-width tiles below the grid. Each tile is a FlatButton with
 * an icon and a tooltip, and it opens a child screen that gets this screen as its parent, so going
 * back lands here. Done hands control to the screen this one came from, which may be null.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.client.ui.FlatButton;
import com.obbelor.mgcollection.client.ui.Icons;
import com.obbelor.mgcollection.client.ui.MGUi;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LayoutSettings;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Entry sheet:
 *   1. a note explaining the menu.
 *   2. one tile per settings category — each opens its option sub-page.
 *   3. full-width tiles for the world map and the item list.
 */
public class MGMenuScreen extends Screen {

    private final @Nullable Screen parent;
    private @Nullable HeaderAndFooterLayout layout;
    private @Nullable ScrollableLayout bodyScroll;

    public MGMenuScreen(@Nullable Screen parent) {
        super(Component.translatable("screen.mgcollection.menu"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.addTitleHeader(this.title, this.font);
        LinearLayout body = LinearLayout.vertical().spacing(6);
        // Centres each body child, so the note and the grid share one centre line.
        body.defaultCellSetting().alignHorizontallyCenter();

        body.addChild(new MultiLineTextWidget(Component.translatable("screen.mgcollection.menu.note"), this.font)
                .setMaxWidth(MGUi.CONTENT_WIDTH));

        // The GAP spacing sits between the two TILE_WIDTH columns.
        GridLayout grid = new GridLayout().spacing(MGUi.GAP);
        int i = 0;
        for (String category : MGSettings.categories()) {
            String catKey = "screen.mgcollection.category." + category;
            Button b = tile(
                    Component.translatable(catKey),
                    MGUi.TILE_WIDTH,
                    Icons.forCategory(category),
                    btn -> this.minecraft.setScreenAndShow(new OptionGroupScreen(this, category)),
                    catKey + ".hint");
            // Tile i goes to row i / 2, column i % 2; with five categories the rows are 0, 0, 1,
            // 1, 2.
            grid.addChild(b, i / 2, i % 2);
            i++;
        }
        // Full-width tiles spanning both columns, one row each after the categories.
        grid.addChild(tile(Component.translatable("screen.mgcollection.menu.worldmap"), MGUi.CONTENT_WIDTH,
                Icons.MAP_SHEET,
                btn -> this.minecraft.setScreenAndShow(new WorldMapScreen(this)),
                "screen.mgcollection.menu.worldmap.desc"), (i + 1) / 2, 0, 1, 2);
        // (i + 1) / 2 rounds up past a half-filled last row, so five categories put the map tile
        // in row 3 and four put it in row 2. Adding 2 moves the same formula down exactly one row
        // for the item tile.
        i += 2;
        grid.addChild(tile(Component.translatable("screen.mgcollection.menu.items"), MGUi.CONTENT_WIDTH,
                Icons.LIST,
                btn -> this.minecraft.setScreenAndShow(new ItemListScreen(this)),
                "screen.mgcollection.menu.items.desc"), (i + 1) / 2, 0, 1, 2);
        // The grid is added last, so it sits below the note in the scroll body.
        body.addChild(grid);

        this.bodyScroll = new ScrollableLayout(this.minecraft, body, this.layout.getContentHeight());
        this.layout.addToContents(this.bodyScroll);

        this.layout.addToFooter(
                Button.builder(CommonComponents.GUI_DONE, b -> this.onClose()).width(168).build(),
                LayoutSettings::alignHorizontallyCenter);
        this.layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
    }

    /** Flat action tile with the `descKey` translation as its tooltip. */
    private static Button tile(
            Component message, int width, String[] icon,
            Button.OnPress action, String descKey) {
        // Every tile shares MGUi.TILE_HEIGHT; only the width differs between category and
        // full-width tiles.
        FlatButton b = new FlatButton(
                message, width, MGUi.TILE_HEIGHT, action, null, icon);
        // The tooltip is built from the translation key, so hint text comes from the language
        // files.
        b.setTooltip(Tooltip.create(Component.translatable(descKey)));
        return b;
    }

    @Override
    protected void repositionElements() {
        // Arrange the scroll area and cap it to the content height before
        // laying out the frame.
        if (this.bodyScroll != null && this.layout != null) {
            this.bodyScroll.arrangeElements();
            this.bodyScroll.setMaxHeight(this.layout.getContentHeight());
        }
        // The frame is arranged even when no scroll area exists yet.
        if (this.layout != null) this.layout.arrangeElements();
    }

    @Override
    public void onClose() {
        // parent may be null, and it is passed on unchanged.
        this.minecraft.setScreenAndShow(this.parent);
    }
}
