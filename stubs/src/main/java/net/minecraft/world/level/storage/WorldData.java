// Stand-in for Minecraft's WorldData: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.storage;

/** The saved facts of a world: here only its name. */
public final class WorldData {
    private final String levelName;

    public WorldData(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelName() {
        return levelName;
    }
}
