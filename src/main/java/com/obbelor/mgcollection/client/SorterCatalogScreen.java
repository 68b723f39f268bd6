/*
 * Shows the catalogue entries held by ClientCatalog in a 9-column grid, with a drop-down for the
 * sort order and a Done button. init requests the list for the current order, and each new choice
 * requests it again. Rendering draws whatever ClientCatalog holds at that moment. cellAt, the
 * render loop and mouseScrolled share the same left edge, top and row-based scroll offset.
 * Clicking an entry asks ClientCatalog where that item is kept and closes the player's container.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.client.ui.DropDown;
import com.obbelor.mgcollection.network.CatalogPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** The sorter's catalogue: every stored item with its count; clicking one asks where it is kept. */
public class SorterCatalogScreen extends Screen {
    private static final int COLUMNS = 9;
    private static final int CELL = 18;
    private final @Nullable Screen parent;
    /**
     * Static, so the chosen order carries over to the next instance of this screen.
     */
    private static int mode;
    private @Nullable DropDown order;
    /**
     * Index of the first visible row, counted in whole rows of COLUMNS entries.
     */
    private int scroll;

    public SorterCatalogScreen(@Nullable Screen parent) {
        super(Component.translatable("screen.mgcollection.catalog"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        ClientCatalog.askList(mode);
        // Centres the grid, which is 162 pixels wide (9 cells of 18).
        int left = this.width / 2 - COLUMNS * CELL / 2;
        this.order = new DropDown(120, 20,
                List.of(Component.translatable("screen.mgcollection.catalog.fewest"),
                        Component.translatable("screen.mgcollection.catalog.most"),
                        Component.translatable("screen.mgcollection.catalog.kind")),
                mode, chosen -> {
            SorterCatalogScreen.mode = chosen;
            ClientCatalog.askList(SorterCatalogScreen.mode);
        });
        this.order.setPosition(left, 28);
        this.addRenderableWidget(this.order);
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> this.onClose())
                .bounds(left + COLUMNS * CELL - 60, 28, 60, 20).build());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The drop-down handles the click first, so a click it consumes never also lands on a
        // cell.
        if (this.order != null && this.order.clicked(event.x(), event.y())) return true;
        int at = cellAt(event.x(), event.y());
        List<CatalogPayload.Entry> entries = ClientCatalog.entries();
        // cellAt returns -1 off the grid, and on a partial last row it can point past the final
        // entry, so both bounds are checked.
        if (at >= 0 && at < entries.size()) {
            ClientCatalog.askWhere(entries.get(at).sample());
            // Back to the world.
            if (this.minecraft != null && this.minecraft.player != null) {
                this.minecraft.player.closeContainer();
            }
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double dx, double dy) {
        if (dy != 0) {
            // Total rows round up. E.g. 20 entries make 3 rows, and with 2 visible rows the scroll
            // offset ranges from 0 to 1.
            int maxScroll = Math.max(0, (ClientCatalog.entries().size() + COLUMNS - 1) / COLUMNS - visibleRows());
            // Each wheel event moves exactly one row, whatever its size. A positive dy scrolls up
            // and lowers the offset.
            this.scroll = Math.clamp(this.scroll - (int) Math.signum(dy), 0, maxScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, dx, dy);
    }

    private int visibleRows() {
        // Rows that fit between the 56-pixel top and the space kept for the hover line, never
        // fewer than one. E.g. a height of 240 gives 140 / 18 = 7 rows.
        return Math.max(1, (this.height - 100) / CELL);
    }

    private int cellAt(double mouseX, double mouseY) {
        int left = this.width / 2 - COLUMNS * CELL / 2;
        int top = 56;
        int column = (int) Math.floor((mouseX - left) / CELL);
        int row = (int) Math.floor((mouseY - top) / CELL);
        // Anything outside the visible grid gives -1. Otherwise the index adds the scrolled rows;
        // e.g. scroll 2, row 1 and column 3 give 3 * 9 + 3 = 30.
        if (column < 0 || column >= COLUMNS || row < 0 || row >= visibleRows()) return -1;
        return (this.scroll + row) * COLUMNS + column;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
        List<CatalogPayload.Entry> entries = ClientCatalog.entries();
        int left = this.width / 2 - COLUMNS * CELL / 2;
        int top = 56;
        int rows = visibleRows();

        // The backing panel runs from above the drop-down down to just below the hover line.
        graphics.fill(left - 6, 20, left + COLUMNS * CELL + 6, top + rows * CELL + 26, 0xD0101010);
        graphics.centeredText(this.font, this.title, this.width / 2, 8, 0xFFFFFFFF);

        int hovered = cellAt(mouseX, mouseY);
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                int index = (this.scroll + row) * COLUMNS + column;
                // The break ends only this row, but every later row starts at a higher index and
                // breaks at once, so drawing stops after a partial last row.
                if (index >= entries.size()) break;
                int x = left + column * CELL;
                int y = top + row * CELL;
                if (index == hovered) graphics.fill(x, y, x + CELL, y + CELL, 0x60FFFFFF);
                graphics.item(entries.get(index).sample(), x + 1, y + 1, index);
                graphics.itemDecorations(this.font, entries.get(index).sample(), x + 1, y + 1,
                        brief(entries.get(index).count()));
            }
        }
        // Widgets draw after the item grid, and the drop-down's list is drawn after them so it
        // lies on top.
        super.extractRenderState(graphics, mouseX, mouseY, partial);
        if (this.order != null) this.order.renderList(graphics, mouseX, mouseY);

        if (hovered >= 0 && hovered < entries.size()) {
            CatalogPayload.Entry entry = entries.get(hovered);
            // Entries with an inShulker count above zero use the longer translation, which reports
            // that number as a fourth argument.
            Component line = entry.inShulker() > 0
                    ? Component.translatable("screen.mgcollection.catalog.count_shulker",
                    entry.sample().getHoverName(), entry.count(), entry.chests(), entry.inShulker())
                    : Component.translatable("screen.mgcollection.catalog.count",
                    entry.sample().getHoverName(), entry.count(), entry.chests());
            graphics.centeredText(this.font, line, this.width / 2, top + rows * CELL + 8, 0xFFFFFFFF);
        }
    }

    /** The slot's corner label: real numbers where they fit, then thousands. */
    private static String brief(int count) {
        // E.g. 9999 shows as "9999" and 12345 as "12k", because integer division drops the
        // remainder.
        return count < 10_000 ? String.valueOf(count) : (count / 1000) + "k";
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.parent);
    }
}
