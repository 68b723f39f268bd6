// Stand-in for Minecraft's ScrollableLayout: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.layouts.Layout;
import net.minecraft.client.gui.layouts.LayoutElement;

/** A layout shown through a window no taller than the maximum height (no scrolling is kept). */
public final class ScrollableLayout implements Layout {
    private final Layout content;
    private int maxHeight;
    private int x;
    private int y;

    public ScrollableLayout(Minecraft minecraft, Layout content, int maxHeight) {
        this.content = content;
        this.maxHeight = maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void arrangeElements() {
        content.arrangeElements();
        content.setPosition(x, y);
    }

    @Override
    public void visitChildren(Consumer<LayoutElement> visitor) {
        visitor.accept(content);
    }

    @Override
    public void setX(int x) {
        this.x = x;
        content.setX(x);
    }

    @Override
    public void setY(int y) {
        this.y = y;
        content.setY(y);
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getWidth() {
        return content.getWidth();
    }

    @Override
    public int getHeight() {
        return Math.min(content.getHeight(), maxHeight);
    }
}
