// Stand-in for Minecraft's LevelStorageSource: level folders under a base folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class LevelStorageSource {
    private final Path baseDirectory;

    private LevelStorageSource(Path baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    public static LevelStorageSource createDefault(Path baseDirectory) {
        return new LevelStorageSource(baseDirectory);
    }

    public boolean levelExists(String levelId) {
        return Files.isDirectory(this.baseDirectory.resolve(levelId));
    }

    /**
     * This stub only creates the folder, while Minecraft's createAccess also checks the level id
     * and takes a session lock on the folder.
     */
    public LevelStorageAccess createAccess(String levelId) throws IOException {
        return new LevelStorageAccess(Files.createDirectories(this.baseDirectory.resolve(levelId)));
    }

    public record LevelDirectory(Path path) {
    }

    public static class LevelStorageAccess implements AutoCloseable {
        private final LevelDirectory levelDirectory;

        private LevelStorageAccess(Path path) {
            this.levelDirectory = new LevelDirectory(path);
        }

        public LevelDirectory getLevelDirectory() {
            return this.levelDirectory;
        }

        public Path getLevelPath(LevelResource resource) {
            return this.levelDirectory.path().resolve(resource.id()).normalize();
        }

        /**
         * Writes level.dat as key=value lines with the level name and the seed.
         */
        public void saveLevelData(String levelName, long seed) throws IOException {
            // Minecraft stores level.dat as compressed NBT, not text.
            Files.writeString(this.levelDirectory.path().resolve("level.dat"),
                    "name=" + levelName + System.lineSeparator() + "seed=" + seed + System.lineSeparator(),
                    StandardCharsets.UTF_8);
        }

        /**
         * Nothing holds the folder open between writes, so there is nothing to release.
         */
        @Override
        public void close() {
        }
    }
}
