package com.obbelor.mgcollection.client.ui;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** An icon-only flat button — lights like {@link ToggleTile}. */
public class IconButton extends Button {

	/** Width and height of the button. */
	public static final int SIZE = 16;

	private final @Nullable BooleanSupplier on;
	private final Supplier<String[]> icon;

	/** Reads the icon each time it draws, so it can change. */
	public IconButton(Component label, Supplier<String[]> icon, OnPress onPress, @Nullable BooleanSupplier on) {
		// Always SIZE square; this constructor takes no width or height.
		super(0, 0, SIZE, SIZE, label, onPress, DEFAULT_NARRATION);
		this.icon = icon;
		this.on = on;
	}

	@Override
	protected void extractContents(GuiGraphicsExtractor graphics) {
		graphics.mouseX();
		graphics.mouseY();
		graphics.partialTicks();
		int x = getX(), y = getY();
		// Same face rule as FlatButton: hover only when there is no condition, otherwise
		// MGUi.face.
		int face = on == null ? (isHovered() ? MGUi.FACE_HOVER : MGUi.FACE)
				: MGUi.face(on.getAsBoolean(), isHovered());
		graphics.fill(x, y, x + SIZE, y + SIZE, face);
		graphics.outline(x, y, SIZE, SIZE, MGUi.border(isHovered()));
		// The icon dims while its condition is off; with no condition it stays bright.
		int ink = (on == null || on.getAsBoolean()) ? MGUi.TEXT : MGUi.TEXT_DIM;
		// The supplier is read on every draw, and the icon sits 2 px inside each edge.
		Icons.draw(graphics, icon.get(), x + 2, y + 2, ink);
	}
}
