// Stand-in for Minecraft's LevelSettings: a new world's name, game type, difficulty and data packs.
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;

public record LevelSettings(
        String levelName,
        GameType gameType,
        DifficultySettings difficultySettings,
        boolean allowCommands,
        WorldDataConfiguration dataConfiguration
) {
    public record DifficultySettings(Difficulty difficulty, boolean hardcore, boolean locked) {
        public static final DifficultySettings DEFAULT = new DifficultySettings(Difficulty.NORMAL, false, false);
    }
}
