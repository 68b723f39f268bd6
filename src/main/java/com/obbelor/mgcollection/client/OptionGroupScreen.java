/*
 * Builds the settings page for one category as a scrollable grid. Boolean options become toggle
 * tiles, two per row, and every other kind gets a full-width cycle button or slider; a reset
 * button follows, plus a key-bindings button on the map page. A widget whose option has a parent
 * is recorded as a dependent: it starts inactive when the parent is off and is rechecked every
 * tick, so it follows later changes. Edits go to the server as setting payloads, while reset also
 * writes the defaults into ClientSettings and rebuilds the page. Both layouts stay null until init
 * runs, and repositionElements does nothing before then.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.client.ui.MGUi;
import com.obbelor.mgcollection.client.ui.ToggleTile;
import com.obbelor.mgcollection.network.SetSettingPayload;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGOption;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LayoutSettings;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

public class OptionGroupScreen extends Screen {
    private final Screen parent;
    /**
     * The category key feeds the title and note translation keys, and it also selects which
     * options MGSettings.inCategory returns, both for the grid and for the reset loop.
     */
    private final String category;
    private @Nullable HeaderAndFooterLayout layout;
    private @Nullable ScrollableLayout bodyScroll;
    /**
     * Widgets paired with their parent option. The list is refilled on each init and walked in
     * tick to refresh each widget's active flag.
     */
    private final List<Dependent> dependents = new ArrayList<>();

    public OptionGroupScreen(Screen parent, String category) {
        super(Component.translatable("screen.mgcollection.category." + category));
        this.parent = parent;
        this.category = category;
    }

    @Override
    protected void init() {
        // init runs again on every rebuild, so clearing here stops tick from updating widgets of
        // an earlier layout that are no longer on screen.
        this.dependents.clear();
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.addTitleHeader(this.title, this.font);

        LinearLayout body = LinearLayout.vertical().spacing(6);
        body.defaultCellSetting().alignHorizontallyCenter();

        // Two toggles per row; wide widgets span both columns.
        Component note = Component.translatable("screen.mgcollection.category." + this.category + ".note");
        // The note sits above the grid at content width and wraps over several lines. It is left
        // out when its translated text is blank.
        if (!note.getString().isBlank()) {
            body.addChild(new MultiLineTextWidget(note, this.font).setMaxWidth(MGUi.CONTENT_WIDTH));
        }
        GridLayout grid = new GridLayout().spacing(MGUi.GAP);
        // row and col mark the next free grid cell. col is only ever 0 or 1, and reaching 2 wraps
        // to the next row.
        int row = 0;
        int col = 0;
        for (MGOption option : MGSettings.inCategory(this.category)) {
            if (option == MGSettings.MINIMAP_Y) continue; // set together with MINIMAP_X by the place picker
            // The place button gets a full-width row of its own.
            if (option == MGSettings.MINIMAP_X) {
                // A full-width widget must start a fresh row, so a right half left empty by an odd
                // toggle stays empty. E.g. after three toggles the position is row 1, col 1; the
                // place button lands on row 2 and the next widget on row 3.
                if (col != 0) { col = 0; row++; }
                Button place = Button.builder(Component.translatable("screen.mgcollection.minimap.place"),
                                b -> this.minecraft.setScreenAndShow(new MinimapPlaceScreen(this)))
                        .width(MGUi.CONTENT_WIDTH)
                        .build();
                place.setTooltip(Tooltip.create(Component.translatable("screen.mgcollection.minimap.place.desc")));
                // The place button takes MINIMAP_X's parent, so it is inactive while that parent
                // is off.
                dependOn(place, option.parent());
                grid.addChild(place, row, 0, 1, 2);
                row++;
            } else if (option.kind() == MGOption.Kind.BOOLEAN) {
                ToggleTile tile = new ToggleTile(option, MGUi.TILE_WIDTH, MGUi.TILE_HEIGHT);
                tile.setTooltip(Tooltip.create(tip(option)));
                dependOn(tile, option.parent());
                grid.addChild(tile, row, col);
                if (++col == 2) { col = 0; row++; }
            } else {
                if (col != 0) { col = 0; row++; }
                grid.addChild(wideWidget(option), row, 0, 1, 2);
                row++;
            }
        }
        // Closes a half-filled toggle row so the reset button always gets a row of its own.
        if (col != 0) { col = 0; row++; }
        // Reset restores every option on this page to its default.
        Button reset = Button.builder(Component.translatable("screen.mgcollection.reset"), b -> {
            for (MGOption option : MGSettings.inCategory(this.category)) {
                // Each default is sent to the server and also stored locally, so the rebuilt
                // widgets read it from ClientSettings without waiting for a reply.
                ClientPacketDistributor.sendToServer(new SetSettingPayload(option.id(), option.defaultValue()));
                ClientSettings.put(option.id(), option.defaultValue());
            }
            // Rebuilds so the widgets pick up the defaults at once; the server's replies may arrive
            // later than this and set the values again.
            rebuildWidgets();
        }).width(MGUi.CONTENT_WIDTH).build();
        reset.setTooltip(Tooltip.create(Component.translatable("screen.mgcollection.reset.desc")));
        grid.addChild(reset, row, 0, 1, 2);
        row++;
        if (this.category.equals("map")) {
            // Opens vanilla's key-binding screen.
            Button keys = Button.builder(Component.translatable("screen.mgcollection.menu.keys"),
                            b -> this.minecraft.setScreenAndShow(
                                    new KeyBindsScreen(this, this.minecraft.options)))
                    .width(MGUi.CONTENT_WIDTH)
                    .build();
            keys.setTooltip(Tooltip.create(Component.translatable("screen.mgcollection.menu.keys.desc")));
            if (col != 0) row++;
            grid.addChild(keys, row, 0, 1, 2);
        }
        body.addChild(grid);

        // The scroll area starts at the layout's content height. repositionElements sets this
        // height again after each arrange, so it follows resizes.
        this.bodyScroll = new ScrollableLayout(this.minecraft, body, this.layout.getContentHeight());
        this.layout.addToContents(this.bodyScroll);
        this.layout.addToFooter(Button.builder(CommonComponents.GUI_BACK, b -> this.onClose()).width(168).build(),
                LayoutSettings::alignHorizontallyCenter);
        // Registers every widget in the header, the scroll body and the footer with the screen, so
        // each one renders and receives input.
        this.layout.visitWidgets(this::addRenderableWidget);
        this.repositionElements();
    }

    @Override
    protected void repositionElements() {
        // The body is arranged before its maximum height is set, and the outer layout is arranged
        // last, so it places the scroll area at its final size.
        if (this.bodyScroll != null && this.layout != null) {
            this.bodyScroll.arrangeElements();
            this.bodyScroll.setMaxHeight(this.layout.getContentHeight());
        }
        if (this.layout != null) this.layout.arrangeElements();
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.parent);
    }

    private AbstractWidget wideWidget(MGOption option) {
        // ENUM options get a cycle button; any other non-boolean kind gets a slider.
        AbstractWidget widget = option.kind() == MGOption.Kind.ENUM ? choiceButton(option) : new OptionSlider(option);
        widget.setTooltip(Tooltip.create(tip(option)));
        dependOn(widget, option.parent());
        return widget;
    }

    /** Keeps the widget inactive while {@code on} is off. */
    private void dependOn(AbstractWidget widget, @Nullable MGOption on) {
        // An option without a parent leaves the widget active and untracked.
        if (on == null) return;
        this.dependents.add(new Dependent(widget, on));
        widget.active = ClientSettings.isOn(on);
    }

    private static Component tip(MGOption option) {
        // An option with a parent gets a second tooltip line, built from the "needs" translation
        // with the parent's label.
        MGOption on = option.parent();
        if (on == null) return option.description();
        return Component.empty()
                .append(option.description())
                .append("\n")
                .append(Component.translatable("screen.mgcollection.option.needs", on.label()));
    }

    @Override
    public void tick() {
        super.tick();
        // Reading each parent's state every tick lets a change to a parent enable or disable its
        // dependents without a rebuild.
        for (Dependent dependent : this.dependents) {
            dependent.widget.active = ClientSettings.isOn(dependent.on);
        }
    }

    private record Dependent(AbstractWidget widget, MGOption on) {}

    private static AbstractWidget choiceButton(MGOption option) {
        // The cycle offers every integer from min to max inclusive, each labelled by choiceLabel.
        // E.g. min 0 and max 2 give [0, 1, 2]. It starts at the current client setting.
        List<Integer> values = IntStream.rangeClosed(option.min(), option.max()).boxed().toList();
        return CycleButton.builder(option::choiceLabel, ClientSettings.get(option))
                .withValues(values)
                .create(0, 0, MGUi.CONTENT_WIDTH, MGUi.TILE_HEIGHT, option.label(),
                        (b, v) -> send(option, v));
    }

    private static void send(MGOption option, int value) {
        ClientPacketDistributor.sendToServer(new SetSettingPayload(option.id(), value));
    }

    /** A slider that only sends a value when its snapped value changes. */
    private static class OptionSlider extends AbstractSliderButton {
        private final MGOption option;
        /**
         * Holds the value last sent. It starts at the current setting, so releasing the slider on
         * the same stop sends nothing.
         */
        private int lastSent;

        OptionSlider(MGOption option) {
            super(0, 0, MGUi.CONTENT_WIDTH, MGUi.TILE_HEIGHT, Component.empty(), 0);
            this.option = option;
            this.lastSent = ClientSettings.get(option);
            this.value = toSlider(this.lastSent);
            this.updateMessage();
        }

        private double toSlider(int actual) {
            // Maps an option value into the range 0 to 1. E.g. min 0, max 8 and value 2 give 0.25.
            return (actual - this.option.min()) / (double) (this.option.max() - this.option.min());
        }

        private int toActual() {
            // The inverse of toSlider, rounded to the nearest integer and clamped by the option.
            // E.g. with min 0 and max 8, a position of 0.3 gives 2.4, which rounds to 2.
            return this.option.clamp((int) Math.round(
                    this.option.min() + this.value * (this.option.max() - this.option.min())));
        }

        @Override
        protected void updateMessage() {
            this.setMessage(this.option.valueLabel(this.toActual()));
        }

        @Override
        protected void applyValue() {
            int actual = toActual();
            // Moving the thumb back to the rounded value makes it jump between legal stops instead
            // of resting between them. With max 8, a position of 0.3 becomes 0.25.
            this.value = toSlider(actual); // snap to a legal value
            // applyValue runs repeatedly while dragging, so a payload goes out only when the
            // rounded value changes.
            if (actual != this.lastSent) {
                this.lastSent = actual;
                send(this.option, actual);
            }
        }
    }
}
