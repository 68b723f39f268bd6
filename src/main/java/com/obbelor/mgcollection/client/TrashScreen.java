/*
 * Builds the recycle-bin screen from the client-side trash list each time init runs: a title
 * header, a scrolling body and a Back footer. The body holds an empty message, or a note followed
 * by one row per stack with its icon and a restore button bound to that stack's list position.
 * Clicking restore sends that position to the server and returns to the parent screen, as Back
 * does. repositionElements keeps the scroll area's maximum height matched to the layout's content
 * height.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.network.TrashPayload;
import com.obbelor.mgcollection.settings.ClientTrash;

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
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * The recycle bin: lists the trashed stacks, each with a button that asks the
 * server to restore it.
 *
 * <p>Laid out with a title header, a scrolling list and a back button.</p>
 */
public class TrashScreen extends Screen {

    private static final int WIDGET_WIDTH = 220;
    private static final int ICON = 16;

    private final Screen parent;

    /**
     * Both are null until init first runs, and init replaces them whenever the screen is rebuilt.
     */
    private @Nullable HeaderAndFooterLayout layout;
    private @Nullable ScrollableLayout bodyScroll;

    public TrashScreen(Screen parent) {
        super(Component.translatable("screen.mgcollection.trash"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.addTitleHeader(this.title, this.font);

        LinearLayout body = LinearLayout.vertical().spacing(6);
        body.defaultCellSetting().alignHorizontallyCenter();

        List<ItemStack> stacks = ClientTrash.stacks();
        if (stacks.isEmpty()) {
            body.addChild(new MultiLineTextWidget(
                    Component.translatable("screen.mgcollection.trash.empty"),
                    this.font).setMaxWidth(WIDGET_WIDTH));
        } else {
            body.addChild(new MultiLineTextWidget(
                    Component.translatable("screen.mgcollection.trash.note"),
                    this.font).setMaxWidth(300));

            // Rows follow list order, so row i restores stacks.get(i); for a three-stack list the
            // buttons send 0, 1 and 2.
            for (int i = 0; i < stacks.size(); i++) {
                ItemStack stack = stacks.get(i);
                // A final copy of the loop counter, because the button's lambda can only capture
                // an effectively final variable.
                final int index = i;
                LinearLayout row = LinearLayout.horizontal().spacing(6);
                row.addChild(new ItemDisplayWidget(this.minecraft, 0, 0, ICON, ICON,
                        stack.getHoverName(), stack, true, false));
                row.addChild(Button.builder(
                        Component.translatable("screen.mgcollection.trash.restore",
                                stack.getHoverName(), stack.getCount()),
                        button -> restore(index))
                        .width(WIDGET_WIDTH).build());
                body.addChild(row);
            }
        }

        // Wrapping the body lets a long list scroll inside the space between header and footer
        // instead of overflowing it.
        this.bodyScroll = new ScrollableLayout(this.minecraft, body, this.layout.getContentHeight());
        this.layout.addToContents(this.bodyScroll);

        this.layout.addToFooter(Button.builder(CommonComponents.GUI_BACK, button -> onClose())
                .width(WIDGET_WIDTH).build(), LayoutSettings::alignHorizontallyCenter);

        // Registers every widget in the layout with the screen; without this nothing would be
        // drawn or receive clicks.
        this.layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
    }

    private void restore(int index) {
        // Ask the server to restore the stack at this slot, then leave the screen.
        ClientPacketDistributor.sendToServer(TrashPayload.restore(index));
        onClose();
    }

    @Override
    protected void repositionElements() {
        // The scroll's children are arranged before its max height is set to the current content
        // height, so after a window resize the list is clipped to the new gap between header and
        // footer.
        if (this.bodyScroll != null) {
            this.bodyScroll.arrangeElements();
            this.bodyScroll.setMaxHeight(this.layout.getContentHeight());
        }
        this.layout.arrangeElements();
    }

    @Override
    public void onClose() {
        // Back, restore and Escape all end here, returning to the screen this one was opened from.
        this.minecraft.setScreenAndShow(this.parent);
    }
}
