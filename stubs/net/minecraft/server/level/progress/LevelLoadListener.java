// Stand-in for Minecraft's LevelLoadListener: told how a level load goes.
package net.minecraft.server.level.progress;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public interface LevelLoadListener {
    void start(Stage stage, int totalChunks);

    void update(Stage stage, int currentChunks, int totalChunks);

    void finish(Stage stage);

    void updateFocus(ResourceKey<Level> dimension, ChunkPos chunkPos);

    enum Stage {
        LOAD_SPAWN_CHUNK
    }
}
