// Stand-in for Minecraft's PlayerDataStorage: the folder where player data would be saved.
package net.minecraft.world.level.storage;

import java.nio.file.Path;

public record PlayerDataStorage(Path playerDirectory) {
}
