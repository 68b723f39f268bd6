/*
 * Shows an edit box prefilled with the group name from, and a Done button. The title depends on
 * whether from is empty. Done trims the text; if it is not empty, it either adds a group or
 * renames from, then saves the waypoints. Done always returns to the parent screen, and so does
 * closing, but closing changes nothing.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.map.ClientMap;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** Name a new waypoint group, or rename an existing one — a title and one field, nothing more. */
public class GroupNameScreen extends Screen {

	/**
	 * Restored both by Done and by closing.
	 */
	private final Screen parent;
	/** The group being renamed; empty for a brand-new one. */
	private final String from;
	/**
	 * Stays null until init runs.
	 */
	private @Nullable EditBox box;

	public GroupNameScreen(Screen parent, String from) {
		super(Component.translatable(
				from.isEmpty() ? "screen.mgcollection.waypoints.group.new" : "screen.mgcollection.waypoints.group.rename"));
		this.parent = parent;
		this.from = from;
	}

	@Override
	protected void init() {
		int left = this.width / 2 - 84;
		int top = this.height / 2 - 20;
		this.box = new EditBox(this.font, left, top, 168, 20, Component.translatable("screen.mgcollection.waypoints.group.name"));
		this.box.setValue(from);
		this.box.setMaxLength(24);
		this.addRenderableWidget(this.box);
		this.setInitialFocus(this.box);

		this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> apply()).bounds(left, top + 26, 168, 20).build());
	}

	private void apply() {
		// A missing box or text that is only whitespace counts as empty, so nothing is added,
		// renamed or saved.
		String name = this.box == null ? "" : this.box.getValue().trim();
		if (!name.isEmpty()) {
			if (this.from.isEmpty()) {
				ClientMap.waypoints().addGroup(name);
			} else {
				ClientMap.waypoints().renameGroup(this.from, name);
			}
			// Save runs only after a change.
			ClientMap.waypoints().save();
		}
		this.minecraft.setScreenAndShow(this.parent); // back to the parent screen
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		int left = this.width / 2 - 84;
		int top = this.height / 2 - 20;
		// The backdrop reuses init's layout, from 24 above the field to 8 below the button and 8
		// px past each side. Changing either method's positions means changing both.
		graphics.fill(left - 8, top - 24, left + 168 + 8, top + 54, 0xC0101010);
		graphics.centeredText(this.font, this.title, this.width / 2, top - 18, 0xFFFFFFFF);
		// Called after the backdrop and title so the widgets draw on top.
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public void onClose() {
		// Escape returns to the parent screen without applying the field.
		this.minecraft.setScreenAndShow(this.parent);
	}
}
