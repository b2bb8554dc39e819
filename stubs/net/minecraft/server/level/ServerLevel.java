// Stand-in for Minecraft's ServerLevel: a server's overworld, its spawn worked out from the seed and the
// chunks generated so far.
package net.minecraft.server.level;

import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ServerLevel extends Level {
    private final RespawnData respawnData;
    private final ChunkSource chunkSource = new ChunkSource();

    public ServerLevel(String name, long seed) {
        super(name);

        Random random = new Random(seed);
        this.respawnData = new RespawnData(new BlockPos(random.nextInt(1024) - 512, 64, random.nextInt(1024) - 512));
    }

    public RespawnData getRespawnData() {
        return this.respawnData;
    }

    public ChunkSource getChunkSource() {
        return this.chunkSource;
    }

    public record RespawnData(BlockPos pos) {
    }

    /**
     * Generating a chunk is recorded by its position; no terrain is built.
     */
    public static class ChunkSource {
        private final Set<ChunkPos> generated = ConcurrentHashMap.newKeySet();

        public void getChunk(int x, int z, ChunkStatus status, boolean create) {
            if (create) {
                this.generated.add(new ChunkPos(x, z));
            }
        }
    }
}
