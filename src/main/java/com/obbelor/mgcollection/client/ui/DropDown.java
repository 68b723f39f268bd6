package com.obbelor.mgcollection.client.ui;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * A button that opens a list of options below itself and reports the index picked.
 *
 * <p>The list is not drawn with the button; the caller draws it through
 * {@link #renderList} so it can lie over the widgets beneath it.
 */
public class DropDown extends Button {

	private static final int ROW = 14;

	private final List<Component> options;
	private final IntConsumer onPick;
	private int index;
	private boolean open;

	/**
	 * @param onPick given the index of the row just chosen
	 */
	public DropDown(int width, int height, List<Component> options, int index, IntConsumer onPick) {
		// The label is read from the caller's list, so index must be a valid position in it or
		// construction throws. The press handler casts to DropDown because Button hands it this
		// same button.
		super(0, 0, width, height, options.get(index), b -> ((DropDown) b).toggle(), DEFAULT_NARRATION);
		// Copied so later changes to the caller's list cannot move rows out of step with index.
		this.options = List.copyOf(options);
		this.index = index;
		this.onPick = onPick;
	}

	/** Opens or shuts the list; {@link #clicked} commits and closes. */
	private void toggle() {
		open = !open;
	}

	public boolean isOpen() {
		return open;
	}

	public void close() {
		open = false;
	}

	@Override
	protected void extractContents(GuiGraphicsExtractor graphics) {
		graphics.mouseX();
		graphics.mouseY();
		graphics.partialTicks();
		int x = getX(), y = getY();
		graphics.fill(x, y, x + getWidth(), y + getHeight(), isHovered() ? MGUi.FACE_HOVER : MGUi.FACE);
		graphics.outline(x, y, getWidth(), getHeight(), MGUi.border(isHovered()));

		Font font = Minecraft.getInstance().font;
		graphics.text(font, options.get(index), x + 6, y + (getHeight() - 8) / 2, MGUi.TEXT);

		// Arrow shows whether the list is open.
		graphics.text(font, Component.literal(open ? "▲" : "▼"),
				x + getWidth() - 12, y + (getHeight() - 8) / 2, MGUi.TEXT_DIM);
	}

	/** Draws the open list, if any, below the button. */
	public void renderList(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		if (!open) return;
		Font font = Minecraft.getInstance().font;
		int x = getX(), y = getY() + getHeight();
		// Each option gets one fixed row; five options make a 70 px list.
		int h = ROW * options.size();

		graphics.fill(x, y, x + getWidth(), y + h, 0xF0101010);
		graphics.outline(x, y, getWidth(), h, MGUi.BORDER);

		for (int i = 0; i < options.size(); i++) {
			int row = y + i * ROW;
			boolean hover = mouseX >= x && mouseX < x + getWidth() && mouseY >= row && mouseY < row + ROW;
			if (hover) graphics.fill(x + 1, row, x + getWidth() - 1, row + ROW, MGUi.FACE_HOVER);
			graphics.text(font, options.get(i), x + 6, row + 3, i == index ? MGUi.TEXT : MGUi.TEXT_DIM);
		}
	}

	/** Returns true if this click was consumed by the open list. */
	public boolean clicked(double mouseX, double mouseY) {
		// A shut list claims nothing, so the caller can pass the click on to other widgets.
		if (!open) return false;
		int x = getX(), y = getY() + getHeight();
		for (int i = 0; i < options.size(); i++) {
			int row = y + i * ROW;
			// Rows are half-open, so a click on the line between two rows selects only the lower
			// one.
			if (mouseX >= x && mouseX < x + getWidth() && mouseY >= row && mouseY < row + ROW) {
				index = i;
				setMessage(options.get(i));
				// The index and label are already updated when onPick runs, and the list is still
				// flagged open.
				onPick.accept(i);
				open = false;
				return true;
			}
		}
		open = false; // a click anywhere else just dismisses
		// Any click while the list is open is reported as consumed, even one outside every row.
		return true;
	}
}
