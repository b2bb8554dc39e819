// Stand-in for Minecraft's WorldOpenFlows: creates a new singleplayer world under saves/ and opens it.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.LevelStorageSource;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void createFreshLevel(
            String levelId,
            LevelSettings levelSettings,
            WorldOptions worldOptions,
            Function<RegistryAccess, WorldDimensions> dimensionsGetter,
            Object parentScreen
    ) {
        // The getter gets an empty RegistryAccess here instead of the loaded registries.
        WorldDimensions dimensions = dimensionsGetter.apply(new RegistryAccess(Map.of()));

        if (!dimensions.dimensions().containsKey(LevelStem.OVERWORLD)) {
            System.out.println("[CLIENT] Cannot create " + levelId + ": no overworld");
            return;
        }

        try (LevelStorageSource.LevelStorageAccess access = this.minecraft.getLevelSource().createAccess(levelId)) {
            access.saveLevelData(levelSettings.levelName(), worldOptions.seed());
        } catch (IOException exception) {
            System.out.println("[CLIENT] Cannot create " + levelId + ": " + exception);
            return;
        }

        this.minecraft.disconnectWithProgressScreen();
        // Opens the world with no integrated server or connection, unlike Minecraft, which starts
        // an integrated server for it.
        this.minecraft.joinWorld(new Level(levelId), null);
    }
}
