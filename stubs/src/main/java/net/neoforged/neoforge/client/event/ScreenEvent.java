// Stand-in for NeoForge's ScreenEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted around what a screen does; the {@code Pre} ones can be cancelled to keep the screen from acting. */
public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    /** Around building a screen's widgets; listeners may add widgets of their own. */
    public abstract static class Init extends ScreenEvent {
        private final List<GuiEventListener> listeners;
        private final Consumer<GuiEventListener> add;

        protected Init(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add) {
            super(screen);
            this.listeners = listeners;
            this.add = add;
        }

        /** The screen's widgets so far (its own and those listeners added), read-only. */
        public List<GuiEventListener> getListenersList() {
            // This stub returns the list it was given, not NeoForge's unmodifiable view of it, so
            // callers can change it unless the poster passed a read-only list.
            return listeners;
        }

        public void addListener(GuiEventListener listener) {
            add.accept(listener);
        }

        /** Before the screen's own widgets; cancelling skips them. */
        public static final class Pre extends Init implements ICancellableEvent {
            public Pre(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add) {
                super(screen, listeners, add);
            }
        }

        public static final class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add) {
                super(screen, listeners, add);
            }
        }
    }

    /** Drawing a screen. */
    public abstract static class Render extends ScreenEvent {
        private final GuiGraphicsExtractor guiGraphics;

        protected Render(Screen screen, GuiGraphicsExtractor guiGraphics) {
            super(screen);
            this.guiGraphics = guiGraphics;
        }

        public GuiGraphicsExtractor getGuiGraphics() {
            return guiGraphics;
        }

        /** A container screen has drawn its slots and items; draws here lie over them. */
        public static final class Foreground extends Render {
            public Foreground(Screen screen, GuiGraphicsExtractor guiGraphics) {
                super(screen, guiGraphics);
            }
        }
    }

    /** Mouse input at a position. */
    public abstract static class MouseInput extends ScreenEvent {
        private final double mouseX;
        private final double mouseY;

        protected MouseInput(Screen screen, double mouseX, double mouseY) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public double getMouseX() {
            return mouseX;
        }

        public double getMouseY() {
            return mouseY;
        }
    }

    /** A mouse button press or release. */
    public abstract static class MouseButtonInput extends MouseInput {
        private final MouseButtonEvent event;

        protected MouseButtonInput(Screen screen, MouseButtonEvent event) {
            super(screen, event.x(), event.y());
            this.event = event;
        }

        public MouseButtonEvent getMouseButtonEvent() {
            return event;
        }

        public int getButton() {
            return event.button();
        }
    }

    public abstract static class MouseButtonPressed extends MouseButtonInput {
        private final boolean doubleClick;

        protected MouseButtonPressed(Screen screen, MouseButtonEvent event, boolean doubleClick) {
            super(screen, event);
            this.doubleClick = doubleClick;
        }

        public boolean isDoubleClick() {
            return doubleClick;
        }

        public static final class Pre extends MouseButtonPressed implements ICancellableEvent {
            public Pre(Screen screen, MouseButtonEvent event, boolean doubleClick) {
                super(screen, event, doubleClick);
            }
        }
    }

    public abstract static class MouseButtonReleased extends MouseButtonInput {
        protected MouseButtonReleased(Screen screen, MouseButtonEvent event) {
            super(screen, event);
        }

        public static final class Pre extends MouseButtonReleased implements ICancellableEvent {
            public Pre(Screen screen, MouseButtonEvent event) {
                super(screen, event);
            }
        }
    }

    public abstract static class MouseDragged extends MouseInput {
        private final MouseButtonEvent event;

        protected MouseDragged(Screen screen, MouseButtonEvent event) {
            super(screen, event.x(), event.y());
            this.event = event;
        }

        public int getMouseButton() {
            return event.button();
        }

        public static final class Pre extends MouseDragged implements ICancellableEvent {
            public Pre(Screen screen, MouseButtonEvent event) {
                super(screen, event);
            }
        }
    }

    public abstract static class MouseScrolled extends MouseInput {
        private final double scrollDeltaY;

        protected MouseScrolled(Screen screen, double mouseX, double mouseY, double scrollDeltaY) {
            super(screen, mouseX, mouseY);
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() {
            return scrollDeltaY;
        }

        public static final class Pre extends MouseScrolled implements ICancellableEvent {
            public Pre(Screen screen, double mouseX, double mouseY, double scrollDeltaY) {
                super(screen, mouseX, mouseY, scrollDeltaY);
            }
        }
    }

    public abstract static class KeyPressed extends ScreenEvent {
        private final KeyEvent event;

        protected KeyPressed(Screen screen, KeyEvent event) {
            super(screen);
            this.event = event;
        }

        public KeyEvent getKeyEvent() {
            return event;
        }

        public static final class Pre extends KeyPressed implements ICancellableEvent {
            public Pre(Screen screen, KeyEvent event) {
                super(screen, event);
            }
        }
    }
}
