/*
 * Level load listener that reports background world loading on standard output. It prints when
 * each stage starts, with its chunk total, when it finishes, and each focus change with its
 * dimension identifier and chunk position.
 */
package com.example.worldroulette.client;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.progress.LevelLoadListener;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class RouletteLevelLoadListener implements LevelLoadListener {

    @Override
    public void start(
        Stage stage,
        int totalChunks
    ) {
        System.out.println(
            "[World Roulette] Background load START: "
                + stage
                + " totalChunks="
                + totalChunks
        );
    }

    /**
     * Left empty, so progress updates print nothing; only start, finish and focus events produce
     * output.
     */
    @Override
    public void update(
        Stage stage,
        int currentChunks,
        int totalChunks
    ) {
    }

    @Override
    public void finish(
        Stage stage
    ) {
        System.out.println(
            "[World Roulette] Background load FINISH: "
                + stage
        );
    }

    @Override
    public void updateFocus(
        ResourceKey<Level> dimension,
        ChunkPos chunkPos
    ) {
        System.out.println(
            "[World Roulette] Background load focus: "
                + dimension.identifier()
                + " "
                + chunkPos
        );
    }
}
