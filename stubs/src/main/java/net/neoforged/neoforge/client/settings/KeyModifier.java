// Stand-in for NeoForge's KeyModifier: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** A key that must be held with a mapping's key; NONE asks for nothing. */
public enum KeyModifier {
    CONTROL("key.keyboard.control"),
    SHIFT("key.keyboard.shift"),
    ALT("key.keyboard.alt"),
    NONE("");

    private final String name;

    KeyModifier(String name) {
        this.name = name;
    }

    public boolean isActive() {
        Minecraft mc = Minecraft.getInstance();
        return switch (this) {
            case CONTROL -> mc.hasControlDown();
            case SHIFT -> mc.hasShiftDown();
            case ALT -> mc.hasAltDown();
            case NONE -> true;
        };
    }

    /** "Ctrl + C" style name of this modifier with a key. */
    public MutableComponent getCombinedName(Component key) {
        return Component.translatable(name).append(" + ").append(key);
    }
}
