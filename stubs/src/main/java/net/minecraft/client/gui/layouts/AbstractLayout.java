// Stand-in for Minecraft's AbstractLayout: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The shared part of the layouts: position, size and the children with their cell settings. */
public abstract class AbstractLayout implements Layout {
    protected record Child(LayoutElement element, LayoutSettings settings, int row, int column, int rows, int columns) {
    }

    protected final List<Child> children = new ArrayList<>();
    private int x;
    private int y;
    protected int width;
    protected int height;

    @Override
    public void visitChildren(Consumer<LayoutElement> visitor) {
        children.forEach(child -> visitor.accept(child.element()));
    }

    @Override
    public void setX(int x) {
        visitChildren(child -> child.setX(child.getX() + x - this.x));
        this.x = x;
    }

    @Override
    public void setY(int y) {
        visitChildren(child -> child.setY(child.getY() + y - this.y));
        this.y = y;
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
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** Arranges nested layouts first, so their sizes are known. */
    protected void arrangeChildren() {
        visitChildren(child -> {
            if (child instanceof Layout layout) {
                layout.arrangeElements();
            }
        });
    }
}
