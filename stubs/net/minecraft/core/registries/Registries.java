// Stand-in for Minecraft's Registries: registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

public final class Registries {
    /**
     * Only the identifier is kept, while a real registry key also records the root registry it
     * belongs to.
     */
    public static final ResourceKey<Registry<LevelStem>> LEVEL_STEM = ResourceKey.create("dimension");

    private Registries() {
    }
}
