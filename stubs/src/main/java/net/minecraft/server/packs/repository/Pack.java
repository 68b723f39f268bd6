// Stand-in for Minecraft's Pack: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.packs.repository;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.world.flag.FeatureFlagSet;

/** A pack the game may enable: where it is, how to open it, what it says of itself, how it is selected. */
public record Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata,
        PackSelectionConfig selectionConfig) {

    /** Top or bottom of the pack list. */
    public enum Position {
        TOP,
        BOTTOM
    }

    /** Opens the pack: its main part only, or in full with its overlays. */
    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }

    /** What the pack says of itself. */
    public record Metadata(Component description, PackCompatibility compatibility, FeatureFlagSet requestedFeatures,
            List<String> overlays, boolean isHidden) {
    }
}
