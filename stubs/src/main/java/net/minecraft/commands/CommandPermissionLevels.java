// Stand-in for Minecraft's CommandPermissionLevels: only what mgcollection calls; the game can't be had here.
package net.minecraft.commands;

import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.Permissions;

/** The operator levels commands ask for. */
public final class CommandPermissionLevels {
    /** Operator level 2: game rules and the like. */
    public static final Permission LEVEL_GAMEMASTERS = Permissions.COMMANDS_GAMEMASTER;

    private CommandPermissionLevels() {
    }
}
