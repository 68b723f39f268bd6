// Stand-in for Minecraft's LayoutElement: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;

/** A box a layout places: a widget or another layout. */
public interface LayoutElement {
    void setX(int x);

    void setY(int y);

    int getX();

    int getY();

    int getWidth();

    int getHeight();

    /** Every widget in this element (the element itself when it is one). */
    void visitWidgets(Consumer<AbstractWidget> visitor);

    default void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }
}
