// Stand-in for Minecraft's LevelStem: one dimension of a world and its type.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceKey;

public record LevelStem(String type) {
    public static final ResourceKey<LevelStem> OVERWORLD = ResourceKey.create("overworld");
    public static final ResourceKey<LevelStem> NETHER = ResourceKey.create("the_nether");
    public static final ResourceKey<LevelStem> END = ResourceKey.create("the_end");
}
