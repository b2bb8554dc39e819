// Stand-in for Minecraft's PrimaryLevelData: a world's settings and lifecycle.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Lifecycle;

import net.minecraft.world.level.LevelSettings;

public record PrimaryLevelData(LevelSettings settings, SpecialWorldProperty specialWorldProperty, Lifecycle lifecycle) {
    public enum SpecialWorldProperty {
        NONE
    }
}
