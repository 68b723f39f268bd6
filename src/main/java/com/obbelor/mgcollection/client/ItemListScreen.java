/*
 * Builds a read-only scrolling list with one row for each entry in ModItems.ITEMS. Each row pairs
 * a 16-pixel item icon with a text block made from the item's name key and that key plus ".desc".
 * A header-and-footer frame holds the title, the scroll area and a Back button that returns to the
 * screen passed in. init builds everything and then calls repositionElements, which re-fits the
 * scroll area on each layout pass.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.item.ModItems;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ItemDisplayWidget;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LayoutSettings;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * The item-list menu (read-only): every registered item as a small row —
 * item icon + name + description text, in a scrollable body.
 */
public class ItemListScreen extends Screen {

    /**
     * Text wraps at this width, so a long description makes its row taller instead of wider.
     */
    private static final int TEXT_WIDTH = 300;
    private static final int ICON = 16;

    private final Screen parent;
    @Nullable private HeaderAndFooterLayout layout;
    @Nullable private ScrollableLayout bodyScroll;

    public ItemListScreen(Screen parent) {
        super(Component.translatable("screen.mgcollection.items"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.addTitleHeader(this.title, this.font);

        LinearLayout body = LinearLayout.vertical().spacing(8);
        // Each registry entry holder is resolved to its Item before any rows are built.
        List<Item> items = ModItems.ITEMS.getEntries().stream()
                .map(h -> (Item) h.get())
                .toList();
        for (Item item : items) {
            LinearLayout row = LinearLayout.horizontal().spacing(6);
            // Created at 0,0 because the row layout assigns the real position; the item name is
            // passed as the widget's message.
            row.addChild(new ItemDisplayWidget(this.minecraft, 0, 0, ICON, ICON,
                    Component.translatable(item.getDescriptionId()),
                    new ItemStack(item), false, false));
            row.addChild(new MultiLineTextWidget(
                    Component.translatable("screen.mgcollection.entry",
                            Component.translatable(item.getDescriptionId()),
                            Component.translatable(item.getDescriptionId() + ".desc")),
                    this.font).setMaxWidth(TEXT_WIDTH));
            body.addChild(row);
        }

        // Starts at the frame's content height; repositionElements re-applies that cap on later
        // layouts.
        this.bodyScroll = new ScrollableLayout(this.minecraft, body, this.layout.getContentHeight());
        this.layout.addToContents(this.bodyScroll);
        this.layout.addToFooter(Button.builder(CommonComponents.GUI_BACK, b -> this.onClose()).width(200).build(),
                LayoutSettings::alignHorizontallyCenter);
        // Registers every widget inside the frame with the screen so it renders and takes input,
        // which is why it runs after all children are added.
        this.layout.visitWidgets(this::addRenderableWidget);

        repositionElements();
    }

    @Override
    protected void repositionElements() {
        // Scroll contents are arranged and capped before the frame positions the scroll area.
        if (this.bodyScroll != null) {
            this.bodyScroll.arrangeElements();
            this.bodyScroll.setMaxHeight(this.layout.getContentHeight());
        }
        this.layout.arrangeElements();
    }

    @Override
    public void onClose() {
        // Back and Escape both end here and reopen the parent screen.
        this.minecraft.setScreenAndShow(this.parent);
    }
}
