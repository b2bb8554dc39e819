// Stand-in for Minecraft's ReloadableServerResources: the command set and function permissions of a load.
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.server.permissions.PermissionSet;

public record ReloadableServerResources(
        Commands.CommandSelection commandSelection,
        PermissionSet functionCompilationPermissions
) {
}
