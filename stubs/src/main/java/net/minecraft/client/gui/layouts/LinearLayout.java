// Stand-in for Minecraft's LinearLayout: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.layouts;

/** Children in one row or one column, a fixed spacing apart. */
public final class LinearLayout extends AbstractLayout {
    private final boolean vertical;
    private final LayoutSettings defaults = new LayoutSettings();
    private int spacing;

    private LinearLayout(boolean vertical) {
        this.vertical = vertical;
    }

    public static LinearLayout vertical() {
        return new LinearLayout(true);
    }

    public static LinearLayout horizontal() {
        return new LinearLayout(false);
    }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    /** The settings new children start from. */
    public LayoutSettings defaultCellSetting() {
        return defaults;
    }

    public <T extends LayoutElement> T addChild(T child) {
        children.add(new Child(child, defaults.copy(), 0, 0, 1, 1));
        return child;
    }

    @Override
    public void arrangeElements() {
        arrangeChildren();
        int across = 0;
        int along = 0;
        for (Child child : children) {
            across = Math.max(across, vertical ? child.element().getWidth() : child.element().getHeight());
            along += vertical ? child.element().getHeight() : child.element().getWidth();
        }
        along += spacing * Math.max(0, children.size() - 1);
        int at = vertical ? getY() : getX();
        for (Child child : children) {
            LayoutElement e = child.element();
            if (vertical) {
                // Nothing pads a child, since these cell settings hold only alignment; the game's
                // cell settings can also add padding, which its layouts leave around each child.
                e.setPosition(LayoutSettings.place(getX(), across, e.getWidth(), child.settings().xAlignment), at);
                at += e.getHeight() + spacing;
            } else {
                e.setPosition(at, LayoutSettings.place(getY(), across, e.getHeight(), child.settings().yAlignment));
                at += e.getWidth() + spacing;
            }
        }
        width = vertical ? across : along;
        height = vertical ? along : across;
    }
}
