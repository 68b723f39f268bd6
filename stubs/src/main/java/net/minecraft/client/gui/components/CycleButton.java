// Stand-in for Minecraft's CycleButton: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A button that steps through a list of values on each click and reports the new one. */
public final class CycleButton<T> extends AbstractWidget {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> label;
    private final OnValueChange<T> onChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, T value,
            Function<T, Component> label, OnValueChange<T> onChange) {
        super(x, y, width, height, Component.empty());
        this.name = name;
        this.values = values;
        this.value = value;
        this.label = label;
        this.onChange = onChange;
        updateMessage();
    }

    public static <T> Builder<T> builder(Function<T, Component> label, T initialValue) {
        return new Builder<>(label, initialValue);
    }

    /**
     * Each click here moves one value forward and scrolling does nothing, whereas Minecraft steps
     * backward while Shift is held and also cycles on mouse scroll.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int at = values.indexOf(value);
        value = values.get((at + 1) % values.size());
        updateMessage();
        onChange.onValueChange(this, value);
    }

    private void updateMessage() {
        setMessage(Component.empty().append(name).append(": ").append(label.apply(value)));
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics) {
        graphics.centeredText(Minecraft.getInstance().font, getMessage(), getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> label;
        private final T initialValue;
        private List<T> values = List.of();

        private Builder(Function<T, Component> label, T initialValue) {
            this.label = label;
            this.initialValue = initialValue;
        }

        public Builder<T> withValues(List<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onChange) {
            if (values.isEmpty()) {
                throw new IllegalStateException("No values for cycle button " + name.getString());
            }
            return new CycleButton<>(x, y, width, height, name, values, initialValue, label, onChange);
        }
    }
}
