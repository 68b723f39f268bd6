package com.obbelor.mgcollection.client.ui;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.network.SetSettingPayload;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGOption;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * A button that <b>is</b> a setting: clicking it sends the flip to the server and
 * lights up when it is on.
 *
 * <p>Its tooltip is the descriptor's {@link MGOption#description()}.
 */
public class ToggleTile extends Button {

	private final MGOption option;

	public ToggleTile(MGOption option, int width, int height) {
		super(0, 0, width, height, option.label(),
				b -> send(option), DEFAULT_NARRATION);
		this.option = option;
		// Hover text comes from the same descriptor as the label.
		setTooltip(Tooltip.create(option.description()));
	}

	private static void send(MGOption opt) {
		// Sends the opposite of what the client currently believes: 1 to turn on, 0 to turn off.
		// Nothing changes locally, so the light follows only once ClientSettings reports the new
		// value.
		MGErrors.guard("ToggleTile.send", () -> ClientPacketDistributor.sendToServer(
				new SetSettingPayload(opt.id(), ClientSettings.isOn(opt) ? 0 : 1)));
	}

	@Override
	protected void extractContents(GuiGraphicsExtractor graphics) {
		graphics.mouseX();
		graphics.mouseY();
		graphics.partialTicks();
		// Hover is passed only while active, so a greyed tile does not light under the pointer.
		paint(graphics, getX(), getY(), getWidth(), getHeight(),
				ClientSettings.isOn(option), isHovered() && active, getMessage(), active);
	}

	/**
	 * Just the painting, shared with {@link ToggleButton}.
	 */
	public static void paint(GuiGraphicsExtractor graphics, int x, int y, int w, int h,
			boolean on, boolean hovered, Component label) {
		// Defaults: active, with a check box.
		paint(graphics, x, y, w, h, on, hovered, label, true);
	}

	/** Paints with the check box. */
	public static void paint(GuiGraphicsExtractor graphics, int x, int y, int w, int h,
			boolean on, boolean hovered, Component label, boolean activeState) {
		paint(graphics, x, y, w, h, on, hovered, label, activeState, true);
	}

	/**
	 * @param activeState false grays the whole tile — "you cannot use this yet", not
	 *                    "this is off".
	 * @param mark        false drops the check box and centres the label instead.
	 */
	public static void paint(GuiGraphicsExtractor graphics, int x, int y, int w, int h,
			boolean on, boolean hovered, Component label, boolean activeState, boolean mark) {
		graphics.fill(x, y, x + w, y + h,
				activeState ? MGUi.face(on, hovered) : MGUi.DISABLED);
		graphics.outline(x, y, w, h,
				activeState ? MGUi.border(hovered) : MGUi.BORDER_DIM);

		Font font = Minecraft.getInstance().font;
		int text = activeState ? MGUi.TEXT : MGUi.TEXT_OFF; // disabled reads grey

		if (!mark) {
			graphics.centeredText(font, label, x + w / 2, y + (h - 8) / 2, text);
			return;
		}

		// Check box at the right edge: filled when on, outlined when off.
		int box = 6;
		// A 6 px box, 5 px from the right edge and vertically centred. At w = 100 it starts at x +
		// 89.
		int bx = x + w - box - 5, by = y + (h - box) / 2;
		if (on) {
			graphics.fill(bx, by, bx + box, by + box, text);
		} else {
			graphics.outline(bx, by, box, box, activeState ? MGUi.TEXT_DIM : MGUi.TEXT_OFF);
		}

		// The label is trimmed to the room left of the box.
		int room = w - box - 15;
		Component shown = trim(font, label, room);
		graphics.text(font, shown, x + 5, y + (h - 8) / 2, text, true);
	}

	/** Clips with an ellipsis to fit the given width — no wrapping. */
	public static Component trim(Font font, Component label, int width) {
		// A label that fits keeps its styling. A trimmed one becomes a plain literal and loses it.
		if (font.width(label) <= width) return label;
		// The ellipsis width is held back first so the cut text plus "…" still fits the width.
		String shortened = font.plainSubstrByWidth(label.getString(), width - font.width("…"));
		return Component.literal(shortened + "…");
	}
}
