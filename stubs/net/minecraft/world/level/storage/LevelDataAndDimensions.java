// Stand-in for Minecraft's LevelDataAndDimensions: holds a world's data with its generation settings.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.levelgen.WorldGenSettings;

public final class LevelDataAndDimensions {
    private LevelDataAndDimensions() {
    }

    public record WorldDataAndGenSettings(PrimaryLevelData worldData, WorldGenSettings genSettings) {
    }
}
