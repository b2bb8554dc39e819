// Stand-in for Minecraft's NotificationService: where server events would be reported.
package net.minecraft.server.notifications;

public interface NotificationService {
}
