/*
 * Shows a form for one waypoint: a name field, two rows of colour swatches and confirm and cancel
 * buttons, with a title and the block coordinates drawn above. One constructor targets a new point
 * at a dimension and position; the other fills the form from an existing point and keeps it in
 * editing, which picks the title, the confirm label and whether save adds or replaces. The chosen
 * colour lives in colorIndex, which swatch clicks set and swatches read when drawing their ring.
 * Saving, by button or Enter, builds a Point from the form, updates ClientMap's waypoints, calls
 * their save and returns to the parent.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.map.ClientMap;
import com.obbelor.mgcollection.map.Waypoints;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Name a waypoint and pick its colour, either adding a new waypoint at a
 * position or editing an existing {@code Waypoints.Point}.
 */
public class WaypointEditScreen extends Screen {

    /** The colour choices, in swatch order. */
    public static final int[] COLORS = {
            0x66CCFF, 0xFF5555, 0xFFAA00, 0xFFFF55, 0x55FF55, 0xCC66FF, 0xFFFFFF,
            0x1E5AA8, 0xAA2222, 0x8A5A00, 0xB8B800, 0x2E8B2E, 0x7733AA, 0x9AA0A6
    };
    /**
     * Parallel to COLORS: entry i names COLORS[i] and forms the translation key for that swatch's
     * label and tooltip, so both arrays must keep the same length and order.
     */
    private static final String[] COLOR_NAMES = {"sky", "red", "orange", "yellow", "green", "purple",
            "white", "blue", "dark_red", "brown", "olive", "dark_green", "dark_purple", "grey"};
    /**
     * Seven swatches 48 pixels apart span exactly the 336-pixel name field, and the 14 colours
     * fill two rows.
     */
    private static final int PER_ROW = 7;

    private final @Nullable Screen parent;
    private final Identifier dimension;
    private final BlockPos pos;
    /**
     * Null when adding; otherwise the point being edited, whose group is carried over and which
     * save hands to replace.
     */
    private final Waypoints.@Nullable Point editing;

    private @Nullable EditBox nameBox;
    /**
     * Index into COLORS; starts at 0, the first colour, unless the edit constructor finds a match.
     */
    private int colorIndex;

    public WaypointEditScreen(@Nullable Screen parent, Identifier dimension, BlockPos pos) {
        super(Component.translatable("screen.mgcollection.waypoint.add"));
        this.parent = parent;
        this.dimension = dimension;
        this.pos = pos;
        this.editing = null;
    }

    public WaypointEditScreen(@Nullable Screen parent, Waypoints.Point point) {
        super(Component.translatable("screen.mgcollection.waypoint.edit"));
        this.parent = parent;
        this.dimension = point.dimension();
        this.pos = point.pos();
        this.editing = point;
        for (int i = 0; i < COLORS.length; i++) {
            // Alpha bits are masked off before comparing, so a stored 0xFF66CCFF matches entry 0;
            // a colour outside the palette leaves the index at 0.
            if (COLORS[i] == (point.color() & 0xFFFFFF)) {
                this.colorIndex = i;
                break;
            }
        }
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        // Vertical anchor for the form: title at height/2 - 52, coordinates at height/2 - 38, the
        // field here, swatch rows 26 and 42 below it and buttons 62 below.
        int top = this.height / 2 - 20;
        int fieldWidth = 336;
        int left = centerX - fieldWidth / 2;

        EditBox box = new EditBox(this.font, left, top, fieldWidth, 20,
                Component.translatable("screen.mgcollection.waypoint.name"));
        box.setMaxLength(24);
        box.setValue(this.editing == null ? defaultName() : this.editing.name());
        this.nameBox = box;
        addRenderableWidget(box);

        // Colour swatches, in rows of PER_ROW below the name field.
        int swatch = 48;
        for (int i = 0; i < COLORS.length; i++) {
            // Column is i % PER_ROW and row is i / PER_ROW; for i = 9 that is column 2, row 1, so
            // x = left + 96 and y = top + 42.
            int x = left + (i % PER_ROW) * swatch;
            int y = top + 26 + (i / PER_ROW) * 16;
            final int index = i;
            // Width swatch - 2 leaves a 2-pixel gap between neighbouring squares.
            addRenderableWidget(new Swatch(x, y, swatch - 2, i, button -> this.colorIndex = index));
        }

        int buttonTop = top + 62;
        addRenderableWidget(Button.builder(
                        Component.translatable(this.editing == null
                                ? "screen.mgcollection.waypoint.save"
                                : "screen.mgcollection.waypoint.apply"),
                        button -> save())
                .bounds(left, buttonTop, fieldWidth / 2, 20).build());
        // Cancel starts 6 pixels right of the confirm button and is 6 pixels narrower, so the pair
        // spans the field width.
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose())
                .bounds(left + fieldWidth / 2 + 6, buttonTop, fieldWidth / 2 - 6, 20).build());
    }

    @Override
    protected void setInitialFocus() {
        if (this.nameBox != null) {
            this.setInitialFocus(this.nameBox);
        }
    }

    private String defaultName() {
        // Uses only X and Z: a point at (100, 64, -30) is named "100, -30".
        return this.pos.getX() + ", " + this.pos.getZ();
    }

    /** A clickable colour square: filled with its colour, ringed when chosen or hovered. */
    private final class Swatch extends AbstractWidget {

        private final int index;
        private final Button.OnPress action;

        private Swatch(int x, int y, int size, int index, Button.OnPress action) {
            super(x, y, size, 15, Component.translatable(
                    "screen.mgcollection.color." + COLOR_NAMES[index]));
            this.index = index;
            this.action = action;
            setTooltip(Tooltip.create(getMessage()));
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            // The press handler only sets colorIndex and ignores its button argument, so null is
            // passed.
            this.action.onPress(null);
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics) {
            int x = getX();
            int y = getY();
            boolean chosen = WaypointEditScreen.this.colorIndex == this.index;
            // OR-ing in 0xFF000000 makes the RGB palette entry fully opaque.
            graphics.fill(x, y, x + getWidth(), y + getHeight(), 0xFF000000 | COLORS[this.index]);
            if (chosen || isHovered()) {
                // White ring for the chosen colour, grey when only hovered; other squares get no
                // ring.
                graphics.outline(x, y, getWidth(), getHeight(), chosen ? 0xFFFFFFFF : 0xFFA0A0A0);
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            output.add(NarratedElementType.TITLE, getMessage());
        }
    }

    private void save() {
        // A blank or whitespace-only name falls back to the X, Z default.
        String name = this.nameBox == null ? "" : this.nameBox.getValue().trim();
        if (name.isEmpty()) {
            name = defaultName();
        }
        Waypoints waypoints = ClientMap.waypoints();
        Waypoints.Point made = new Waypoints.Point(name, this.dimension, this.pos,
                COLORS[this.colorIndex], this.editing == null ? "" : this.editing.group());
        if (this.editing == null) {
            waypoints.add(made);
        } else {
            waypoints.replace(this.editing, made);
        }
        waypoints.save();
        onClose();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter and keypad Enter both confirm like the save button.
        if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
            save();
            // Returning true consumes the key; every other key goes to the default handling, which
            // includes typing into the focused name box.
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
        // Drawn after super so the title and coordinates sit over the background and widgets.
        super.extractRenderState(graphics, mouseX, mouseY, partial);
        int centerX = this.width / 2;
        graphics.centeredText(this.font, this.title, centerX, this.height / 2 - 52, 0xFFFFFFFF);
        graphics.centeredText(this.font,
                Component.translatable("screen.mgcollection.waypoint.at",
                        this.pos.getX(), this.pos.getY(), this.pos.getZ()),
                centerX, this.height / 2 - 38, 0xFFBFBFBF);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world running while the form is open.
        return false;
    }
}
