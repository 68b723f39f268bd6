/*
 * Shows a small centred panel that edits three hologram guide values kept in static fields of
 * ClientHoloScaleInput. The panel has one toggle button and two dropdowns whose choices come from
 * fixed value lists. Each widget writes into those fields as soon as it is used, so nothing is
 * saved separately and Done only closes the screen. The dropdowns are kept in fields so that
 * clicks reach them before the normal widget handling and their lists are drawn after every other
 * widget.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.client.ui.DropDown;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** Hologram guide toggle and the two dropdowns — divisions and circle radius. */
public class HoloScaleScreen extends Screen {

    /**
     * Option values for the two dropdowns; 0 in either list is shown with the "none" label instead
     * of a number.
     */
    private static final int[] DIVISIONS = {0, 2, 3, 4, 5, 6, 8};
    private static final int[] RADIUS = {0, 3, 5, 7, 9, 12, 16, 24, 32};

    @Nullable private DropDown divisions;
    @Nullable private DropDown circle;

    public HoloScaleScreen() {
        super(Component.translatable("screen.mgcollection.holo.title"));
    }

    @Override
    protected void init() {
        // 84 is half the 168-pixel widget width, so the column is centred horizontally; rows sit
        // 24 pixels apart and Done drops to y + 80.
        int x = this.width / 2 - 84;
        int y = this.height / 2 - 60;

        add(x, y, () -> Component.translatable("screen.mgcollection.holo.guides",
                onOff(ClientHoloScaleInput.guides)), b -> ClientHoloScaleInput.guides = !ClientHoloScaleInput.guides);

        divisions = pick(x, y + 24, DIVISIONS, ClientHoloScaleInput.divisions,
                v -> Component.translatable("screen.mgcollection.holo.divisions",
                        v == 0 ? Component.translatable("screen.mgcollection.holo.none")
                                : Component.literal(v + "等分")),
                v -> ClientHoloScaleInput.divisions = v);
        circle = pick(x, y + 48, RADIUS, ClientHoloScaleInput.circle,
                v -> Component.translatable("screen.mgcollection.holo.circle",
                        v == 0 ? Component.translatable("screen.mgcollection.holo.none")
                                : Component.literal("半径 " + v)),
                v -> ClientHoloScaleInput.circle = v);

        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> this.onClose())
                .bounds(x, y + 80, 168, 20).build());
    }

    /** Builds a DropDown showing the value's label, initialised to `now`. */
    private DropDown pick(int x, int y, int[] opts, int now, IntFunction<Component> label, IntConsumer set) {
        // Each option label is built from its value, and the loop also finds which index to
        // preselect.
        List<Component> options = new ArrayList<>();
        int initial = 0;
        for (int i = 0; i < opts.length; i++) {
            options.add(label.apply(opts[i]));
            // If `now` matches no option, initial stays 0, the first entry; if a value appeared
            // twice the last match would win.
            if (opts[i] == now) initial = i;
        }
        // The DropDown reports a selected index, which is mapped back through opts before it is
        // stored; for example index 2 in RADIUS stores 5.
        DropDown dd = new DropDown(168, 20, options, initial, i -> set.accept(opts[i]));
        dd.setPosition(x, y);
        addRenderableWidget(dd);
        return dd;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Each dropdown is offered the click before the regular widgets, and when its clicked
        // method returns true the event goes no further.
        for (DropDown dd : new DropDown[]{divisions, circle}) {
            if (dd != null && dd.clicked(event.x(), event.y())) return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * The label is fetched again after the action runs, so the guides toggle shows its new on/off
     * state right after the click.
     */
    private void add(int x, int y, Supplier<Component> label, Button.OnPress act) {
        Button b = Button.builder(label.get(), pressed -> {
            act.onPress(pressed);
            pressed.setMessage(label.get());
        }).bounds(x, y, 168, 20).build();
        this.addRenderableWidget(b);
    }

    private static Component onOff(boolean v) {
        return Component.translatable(v ? "screen.mgcollection.holo.on" : "screen.mgcollection.holo.off");
    }

    /** Step to the next option in `opts` cyclically. */
    private static int next(int[] opts, int now) {
        for (int i = 0; i < opts.length; i++) if (opts[i] == now) return opts[(i + 1) % opts.length];
        return opts[0];
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Dark translucent backdrop, 8 pixels wider than the widget column on each side.
        graphics.fill(this.width / 2 - 84 - 8, this.height / 2 - 88, this.width / 2 + 84 + 8, this.height / 2 + 68, 0xC0101010);
        graphics.centeredText(this.font, this.title, this.width / 2, this.height / 2 - 82, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Lists are drawn after super.extractRenderState, so they land on top of the buttons
        // beneath them.
        for (DropDown dd : new DropDown[]{divisions, circle}) {
            if (dd != null) dd.renderList(graphics, mouseX, mouseY);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this panel is open.
        return false;
    }
}
