package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.feature.ShulkerPreview;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the container contents as a grid in the tooltip: up to 9 columns, as many rows as the
 * items need, 18px cells.
 */
public class ClientShulkerPreview implements ClientTooltipComponent {
    private static final int COLUMNS = 9;
    private static final int CELL = 18;
    private static final int BORDER = 1;

    /**
     * ARGB colors: the high byte is the alpha.
     */
    private static final int BACK = 0xF0100010;   // vanilla's dark tooltip fill
    private static final int FRAME = 0x505000FF;  // vanilla's tooltip-frame purple, low alpha

    private final List<ItemStack> items;
    private final int rows;
    private final int columns;

    public ClientShulkerPreview(ShulkerPreview data) {
        this.items = data.items();
        // Width shrinks for fewer than 9 items; example: 4 items give 4 columns, 20 items give 9.
        this.columns = Math.min(COLUMNS, Math.max(1, items.size()));
        // Ceiling division; example: 20 items give 3 rows. At least one row even with no items.
        this.rows = Math.max(1, (items.size() + COLUMNS - 1) / COLUMNS);
    }

    @Override
    public int getWidth(Font font) {
        return columns * CELL + BORDER * 2;
    }

    @Override
    public int getHeight(Font font) {
        return rows * CELL + BORDER * 2;
    }

    @Override
    public void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor graphics) {
        graphics.fill(x, y, x + getWidth(font), y + getHeight(font), BACK);
        graphics.outline(x, y, getWidth(font), getHeight(font), FRAME);

        Minecraft mc = Minecraft.getInstance();
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            // BORDER is added twice, so each item sits one pixel inside its cell as well as inside
            // the frame.
            int cellX = x + BORDER + (slot % COLUMNS) * CELL + BORDER;
            int cellY = y + BORDER + (slot / COLUMNS) * CELL + BORDER;
            // The slot number is passed as the item's seed, giving each cell its own value.
            graphics.item(stack, cellX, cellY, slot);
            // Stack count and other decorations, drawn as in the inventory.
            graphics.itemDecorations(mc.font, stack, cellX, cellY, null);
        }
    }
}
