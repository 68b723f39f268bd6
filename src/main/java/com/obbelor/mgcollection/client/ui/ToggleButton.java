package com.obbelor.mgcollection.client.ui;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * A plain two-state switch: ON/OFF, one click, visibly different.
 *
 * <p>It is {@code ToggleTile} without a descriptor, so it draws through the same
 * {@link ToggleTile#paint} and lights up while on.
 */
public class ToggleButton extends Button {

	private final BooleanSupplier on;

	/**
	 * @param on     sampled every frame, so the button follows state changed from
	 *               anywhere else.
	 * @param action what the press does
	 */
	public ToggleButton(int width, int height, Component name, BooleanSupplier on, Runnable action) {
		// Pressing only runs the action. The lit state comes solely from on, so the action must
		// change whatever on reads.
		super(0, 0, width, height, name, b -> action.run(), DEFAULT_NARRATION);
		this.on = on;
	}

	@Override
	protected void extractContents(GuiGraphicsExtractor graphics) {
		graphics.mouseX();
		graphics.mouseY();
		graphics.partialTicks();
		// on is read every frame. The last two arguments keep the tile always active and drop the
		// check box, so the label is centred.
		ToggleTile.paint(graphics, getX(), getY(), getWidth(), getHeight(), on.getAsBoolean(),
				isHovered(), getMessage(), true, false);
	}
}
