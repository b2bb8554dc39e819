/*
 * Maps numbered slots to folders under a world-roulette directory inside the game directory,
 * creates that directory, and checks for or deletes a slot's folder. Slot 3, for example, maps to
 * world-roulette/world-3.
 */
package com.example.worldroulette.client;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public class RouletteWorldStorage {
    private final Path rouletteDirectory;

    public RouletteWorldStorage(Path gameDirectory) {
        this.rouletteDirectory = gameDirectory.resolve("world-roulette");
    }

    public void initialize() throws Exception {
        Files.createDirectories(this.rouletteDirectory);
    }

    public Path getWorldDirectory(int slot) {
        return this.rouletteDirectory.resolve("world-" + slot);
    }

    public boolean exists(int slot) {
        return Files.isDirectory(this.getWorldDirectory(slot));
    }

    /**
     * Does nothing when the folder is missing. Sorting paths in reverse puts every file and
     * subfolder before its parent, so each directory is already empty when it is deleted. An IO
     * failure is wrapped in a RuntimeException and stops the walk partway.
     */
    public void deleteWorld(int slot) throws Exception {
        Path worldDirectory = this.getWorldDirectory(slot);

        if (!Files.exists(worldDirectory)) {
            return;
        }

        try (Stream<Path> paths = Files.walk(worldDirectory)) {
            paths.sorted(Comparator.reverseOrder()).forEach(path -> {
                try {
                    Files.deleteIfExists(path);
                } catch (Exception exception) {
                    throw new RuntimeException(exception);
                }
            });
        }
    }
}
