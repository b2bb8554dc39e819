// Stand-in for Minecraft's PermissionSet: the permissions a command source holds.
package net.minecraft.server.permissions;

public interface PermissionSet {
    PermissionSet ALL_PERMISSIONS = new LevelBasedPermissionSet(Integer.MAX_VALUE);
}
