// Stand-in for Minecraft's WorldPresets: the normal preset's overworld, nether and end.
package net.minecraft.world.level.levelgen.presets;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;

public final class WorldPresets {
    private WorldPresets() {
    }

    /**
     * No worldgen registries are modelled, so the lookup is not read.
     */
    public static WorldDimensions createNormalWorldDimensions(RegistryAccess worldgen) {
        Map<ResourceKey<LevelStem>, LevelStem> dimensions = new LinkedHashMap<>();
        dimensions.put(LevelStem.OVERWORLD, new LevelStem("minecraft:overworld"));
        dimensions.put(LevelStem.NETHER, new LevelStem("minecraft:the_nether"));
        dimensions.put(LevelStem.END, new LevelStem("minecraft:the_end"));
        return new WorldDimensions(dimensions);
    }
}
