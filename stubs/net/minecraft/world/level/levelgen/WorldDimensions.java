// Stand-in for Minecraft's WorldDimensions: a world's dimensions, baked against a LEVEL_STEM registry.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

public record WorldDimensions(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
    /**
     * The registry's stems, with this world's own stems in place of those of the same key.
     */
    public Complete bake(Registry<LevelStem> registry) {
        Map<ResourceKey<LevelStem>, LevelStem> merged = new LinkedHashMap<>(registry.entries());
        merged.putAll(this.dimensions);
        return new Complete(new Registry<>(merged), Lifecycle.stable());
    }

    public record Complete(Registry<LevelStem> dimensions, Lifecycle lifecycle) {
        public RegistryAccess dimensionsRegistryAccess() {
            return new RegistryAccess(Map.of(Registries.LEVEL_STEM, this.dimensions));
        }
    }
}
