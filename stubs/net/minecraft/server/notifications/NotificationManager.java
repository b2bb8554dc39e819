// Stand-in for Minecraft's NotificationManager: a notification service with no subscribers.
package net.minecraft.server.notifications;

public class NotificationManager implements NotificationService {
}
