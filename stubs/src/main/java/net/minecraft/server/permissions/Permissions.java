// Stand-in for Minecraft's Permissions: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.permissions;

/** The permissions the mod asks about. */
public final class Permissions {
    /** Commands that change the game (game rules, teleports of others, ...): operator level 2. */
    public static final Permission COMMANDS_GAMEMASTER = new Permission(2);

    private Permissions() {
    }
}
