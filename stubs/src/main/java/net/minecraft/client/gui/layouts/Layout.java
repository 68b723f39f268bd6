// Stand-in for Minecraft's Layout: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;

/** An element that places child elements; {@link #arrangeElements} lays them out again. */
public interface Layout extends LayoutElement {
    void visitChildren(Consumer<LayoutElement> visitor);

    @Override
    default void visitWidgets(Consumer<AbstractWidget> visitor) {
        visitChildren(child -> child.visitWidgets(visitor));
    }

    void arrangeElements();
}
