// Stand-in for Minecraft's PermissionSet: only what mgcollection calls; the game can't be had here.
package net.minecraft.server.permissions;

/** What a player or command source may do: everything up to its operator level (0 to 4). */
public record PermissionSet(int level) {
    public static final PermissionSet NO_PERMISSIONS = new PermissionSet(0);
    public static final PermissionSet ALL_PERMISSIONS = new PermissionSet(4);

    public boolean hasPermission(Permission permission) {
        return level >= permission.level();
    }
}
