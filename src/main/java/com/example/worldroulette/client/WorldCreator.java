/*
 * Creates and opens a fresh single-player test world with a given seed, using the game's own
 * world-opening flow on the client thread.
 */
package com.example.worldroulette.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

public class WorldCreator {
    private final Minecraft minecraft;

    public WorldCreator(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Queues the work on the client thread and returns at once. When the task runs, it only
     * creates a world if a level is loaded; otherwise it sends a notice and stops.
     */
    public void createTestWorld(long seed) {
        this.minecraft.execute(() -> {
            if (this.minecraft.level == null) {
                this.sendMessage("[World Roulette] You must be inside a world.");
                return;
            }

            this.sendMessage("[World Roulette] Creating world with seed " + seed + "...");

            // Survival on normal difficulty, with the default data configuration.
            LevelSettings levelSettings = new LevelSettings(
                    "World Roulette Test",
                    GameType.SURVIVAL,
                    new LevelSettings.DifficultySettings(Difficulty.NORMAL, false, false),
                    true,
                    WorldDataConfiguration.DEFAULT
            );

            WorldOptions worldOptions = new WorldOptions(seed, true, false);

            WorldOpenFlows worldOpenFlows = this.minecraft.createWorldOpenFlows();

            // The folder is "world-roulette-test", numbered when that folder is taken, so an earlier
            // test world, even the open one, is never written over.
            String levelId = "world-roulette-test";

            // Numbering starts at 2. For example, with world-roulette-test and
            // world-roulette-test-2 both present, the loop tries world-roulette-test-3 and stops
            // at the first free name.
            for (int number = 2; this.minecraft.getLevelSource().levelExists(levelId); number++) {
                levelId = "world-roulette-test-" + number;
            }

            // Dimensions come from the normal preset, as in RouletteWorldGenerator.
            worldOpenFlows.createFreshLevel(
                    levelId,
                    levelSettings,
                    worldOptions,
                    WorldPresets::createNormalWorldDimensions,
                    null
            );
        });
    }

    /**
     * Messages go to the local player's chat only when a player exists; otherwise they are dropped
     * silently.
     */
    private void sendMessage(String message) {
        if (this.minecraft.player != null) {
            this.minecraft.player.sendSystemMessage(Component.literal(message));
        }
    }
}
