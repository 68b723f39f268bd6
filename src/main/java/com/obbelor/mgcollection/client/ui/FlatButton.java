package com.obbelor.mgcollection.client.ui;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * A button that draws its own flat face instead of the default chrome, optionally
 * lit while a condition holds and optionally with an icon before its label.
 */
public class FlatButton extends Button {

	/** Lights while true — the same contract {@code ToggleTile} keeps. */
	private final @Nullable BooleanSupplier on;
	private final String @Nullable [] icon;

	/**
	 * @param on      {@code null} for a plain press, otherwise lit while this is true
	 * @param onPress what pressing does
	 */
	public FlatButton(Component name, int width, int height,
			Button.OnPress onPress, @Nullable BooleanSupplier on) {
		this(name, width, height, onPress, on, null);
	}

	/**
	 * A {@code FlatButton} with an icon before the name.
	 */
	public FlatButton(Component name, int width, int height,
			Button.OnPress onPress, @Nullable BooleanSupplier on, String @Nullable [] icon) {
		super(0, 0, width, height, name, onPress, DEFAULT_NARRATION);
		this.on = on;
		this.icon = icon;
	}

	@Override
	protected void extractContents(GuiGraphicsExtractor graphics) {
		graphics.mouseX();
		graphics.mouseY();
		graphics.partialTicks();
		int x = getX(), y = getY(), w = getWidth(), h = getHeight();

		// With no condition, only hover changes the face. Otherwise MGUi.face combines the state
		// with hover.
		int face = on == null
				? (isHovered() ? MGUi.FACE_HOVER : MGUi.FACE)
				: MGUi.face(on.getAsBoolean(), isHovered());
		graphics.fill(x, y, x + w, y + h, face);
		graphics.outline(x, y, w, h, MGUi.border(isHovered()));

		// An inactive button greys both the label and the icon.
		int color = active ? MGUi.TEXT : MGUi.TEXT_DIM;
		// With an icon, the label is centred in the room to the right of it.
		int left = 6;
		if (icon != null) {
			// (h - 12) / 2 centres a 12 px high icon, 6 px in from the left edge.
			Icons.draw(graphics, icon, x + 6, y + (h - 12) / 2, color);
			// The label's left margin grows from 6 to 24. At w = 100 the label centre moves from x
			// + 50 to x + 59, and the 6 px right margin stays.
			left += 18;
		}
		graphics.centeredText(Minecraft.getInstance().font, getMessage(),
				x + left + (w - left - 6) / 2, y + (h - 8) / 2, color);
	}
}
