// Stand-in for Minecraft's HeaderAndFooterLayout: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A screen's frame: a header band, a footer band and the contents between them, each centred
 * across the screen.
 */
public final class HeaderAndFooterLayout extends AbstractLayout {
    /**
     * Both bands stay 33 pixels high in this stub, while the game's layout lets a screen change
     * the header and footer heights.
     */
    private static final int BAND = 33;
    private static final int HEADER = 0;
    private static final int CONTENTS = 1;
    private static final int FOOTER = 2;

    private final Screen screen;

    public HeaderAndFooterLayout(Screen screen) {
        this.screen = screen;
    }

    public void addTitleHeader(Component title, Font font) {
        add(new MultiLineTextWidget(title, font), HEADER, null);
    }

    public <T extends LayoutElement> T addToContents(T child) {
        return add(child, CONTENTS, null);
    }

    public <T extends LayoutElement> T addToFooter(T child, Consumer<LayoutSettings> settings) {
        return add(child, FOOTER, settings);
    }

    private <T extends LayoutElement> T add(T child, int band, Consumer<LayoutSettings> settings) {
        LayoutSettings cell = new LayoutSettings().alignHorizontallyCenter();
        if (settings != null) {
            settings.accept(cell);
        }
        children.add(new Child(child, cell, band, 0, 1, 1));
        return child;
    }

    /** Height left between the header and the footer. */
    public int getContentHeight() {
        return screen.height - 2 * BAND;
    }

    @Override
    public void arrangeElements() {
        setPosition(0, 0);
        width = screen.width;
        height = screen.height;
        arrangeChildren();
        for (Child child : children) {
            LayoutElement e = child.element();
            int top = switch (child.row()) {
                case HEADER -> (BAND - e.getHeight()) / 2;
                // The contents start right at the header's edge here; the game's layout puts them
                // 30 pixels lower when they still fit above the footer.
                case CONTENTS -> BAND;
                default -> screen.height - BAND + (BAND - e.getHeight()) / 2;
            };
            e.setPosition(LayoutSettings.place(0, width, e.getWidth(), child.settings().xAlignment), top);
        }
    }
}
