// Stand-in for Minecraft's GridLayout: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.layouts;

/** Children in rows and columns; a child may span several of each. */
public final class GridLayout extends AbstractLayout {
    private final LayoutSettings defaults = new LayoutSettings();
    private int spacing;

    public GridLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public <T extends LayoutElement> T addChild(T child, int row, int column) {
        return addChild(child, row, column, 1, 1);
    }

    public <T extends LayoutElement> T addChild(T child, int row, int column, int rows, int columns) {
        children.add(new Child(child, defaults.copy(), row, column, rows, columns));
        return child;
    }

    @Override
    public void arrangeElements() {
        arrangeChildren();
        int rowCount = 0;
        int columnCount = 0;
        for (Child child : children) {
            rowCount = Math.max(rowCount, child.row() + child.rows());
            columnCount = Math.max(columnCount, child.column() + child.columns());
        }
        int[] widths = new int[columnCount];
        int[] heights = new int[rowCount];
        // Single cells set the sizes; a spanning child then widens its last column/row if needed.
        for (Child child : children) {
            if (child.columns() == 1) {
                widths[child.column()] = Math.max(widths[child.column()], child.element().getWidth());
            }
            if (child.rows() == 1) {
                heights[child.row()] = Math.max(heights[child.row()], child.element().getHeight());
            }
        }
        for (Child child : children) {
            int last = child.column() + child.columns() - 1;
            widths[last] += Math.max(0, child.element().getWidth() - span(widths, child.column(), child.columns()));
            last = child.row() + child.rows() - 1;
            heights[last] += Math.max(0, child.element().getHeight() - span(heights, child.row(), child.rows()));
        }
        for (Child child : children) {
            LayoutElement e = child.element();
            int cellX = getX() + span(widths, 0, child.column()) + (child.column() > 0 ? spacing : 0);
            int cellY = getY() + span(heights, 0, child.row()) + (child.row() > 0 ? spacing : 0);
            e.setPosition(
                    LayoutSettings.place(cellX, span(widths, child.column(), child.columns()), e.getWidth(), child.settings().xAlignment),
                    LayoutSettings.place(cellY, span(heights, child.row(), child.rows()), e.getHeight(), child.settings().yAlignment));
        }
        width = span(widths, 0, columnCount);
        height = span(heights, 0, rowCount);
    }

    /** Length of {@code count} cells from {@code from}, with the spacing between them. */
    private int span(int[] sizes, int from, int count) {
        int length = 0;
        for (int i = from; i < from + count; i++) {
            length += sizes[i];
        }
        return length + spacing * Math.max(0, count - 1);
    }
}
