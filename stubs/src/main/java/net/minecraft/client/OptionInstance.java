// Stand-in for Minecraft's OptionInstance: only what mgcollection calls; the game can't be had here.
package net.minecraft.client;

/** One client option's current value. */
public final class OptionInstance<T> {
    private T value;

    OptionInstance(T initial) {
        this.value = initial;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
