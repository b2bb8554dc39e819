// Stand-in for Minecraft's WorldGenSettings: options with dimensions.
package net.minecraft.world.level.levelgen;

public record WorldGenSettings(WorldOptions options, WorldDimensions dimensions) {
}
