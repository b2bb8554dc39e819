// Stand-in for Minecraft's ChunkPos: a chunk position.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
}
