// Stand-in for Minecraft's LevelBasedPermissionSet: permissions up to an operator level.
package net.minecraft.server.permissions;

public record LevelBasedPermissionSet(int level) implements PermissionSet {
    public static final LevelBasedPermissionSet OWNER = new LevelBasedPermissionSet(4);
}
