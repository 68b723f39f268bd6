// Stand-in for NeoForge's KeyConflictContext: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

/** Where a key mapping works: always, only in the world (no screen open) or only in screens. */
public enum KeyConflictContext {
    UNIVERSAL,
    GUI,
    IN_GAME;

    public boolean isActive() {
        return switch (this) {
            case UNIVERSAL -> true;
            case GUI -> Minecraft.getInstance().gui.screen() != null;
            case IN_GAME -> Minecraft.getInstance().gui.screen() == null;
        };
    }
}
