// Stand-in for Minecraft's LevelLoadTracker: handed to the login listener; nothing is tracked here.
package net.minecraft.client.multiplayer;

public record LevelLoadTracker(long startTime) {
}
