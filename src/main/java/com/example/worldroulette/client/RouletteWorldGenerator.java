/*
 * Builds a new single-player world from a directory, a name and a seed, and starts a server for
 * it. It returns a future that completes with that server. generate derives pack and init settings
 * from the client's resource pack repository and hands WorldLoader two stages. The data stage
 * turns the seed into normal-preset world generation settings and checks for an overworld. The
 * result stage assembles level data and a WorldStem, opens storage through createStorageAccess and
 * spins up a RouletteServer. Util's background executor and the client itself are passed as the
 * loader's two executors.
 */
package com.example.worldroulette.client;

import com.mojang.serialization.Lifecycle;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.WorldLoader;
import net.minecraft.server.WorldStem;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.util.Util;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldGenSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.level.storage.LevelDataAndDimensions;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.PrimaryLevelData;

/**
 * Holds only the client instance, and generate builds all its configuration afresh on each call,
 * so one generator can serve several worlds in turn.
 */
public class RouletteWorldGenerator {

    private final Minecraft minecraft;

    public RouletteWorldGenerator(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Returns the loader's future without waiting on it. An exception thrown in the result stage,
     * such as the wrapped storage failure, completes that future exceptionally instead of reaching
     * the caller directly.
     */
    public CompletableFuture<RouletteServer> generate(
            Path levelDirectory,
            String levelName,
            long seed
    ) throws Exception {

        System.out.println("[World Roulette] REAL GENERATION REQUEST");
        System.out.println("[World Roulette] World: " + levelName);
        System.out.println("[World Roulette] Seed: " + seed);
        System.out.println("[World Roulette] Directory: " + levelDirectory);

        // The same repository is used for loading here and is later passed to the server
        // constructed in the result stage.
        PackRepository packRepository = this.minecraft.getResourcePackRepository();
        System.out.println("[World Roulette] PackRepository acquired.");

        // Starts from the default data configuration, with both boolean options turned off.
        WorldLoader.PackConfig packConfig = new WorldLoader.PackConfig(
                packRepository,
                WorldDataConfiguration.DEFAULT,
                false,
                false
        );

        // The integrated command set and full permissions match a server that runs inside the
        // client.
        WorldLoader.InitConfig initConfig = new WorldLoader.InitConfig(
                packConfig,
                Commands.CommandSelection.INTEGRATED,
                PermissionSet.ALL_PERMISSIONS
        );

        System.out.println("[World Roulette] Starting WorldLoader...");

        return WorldLoader.<WorldGenSettings, RouletteServer>load(
                initConfig,

                context -> {
                    System.out.println("[World Roulette] WorldLoader data stage started.");

                    // The two flags are the structure and bonus-chest switches, so structures are
                    // generated and no bonus chest is placed. WorldCreator uses the same values.
                    WorldOptions worldOptions = new WorldOptions(
                            seed,
                            true,
                            false
                    );

                    System.out.println("[World Roulette] WorldOptions created.");
                    System.out.println("[World Roulette] Seed confirmed: " + worldOptions.seed());

                    // Dimensions come from the normal world preset, resolved against the worldgen
                    // registries that the data packs supplied.
                    WorldDimensions vanillaDims =
                            WorldPresets.createNormalWorldDimensions(
                                    context.datapackWorldgen()
                            );

                    System.out.println("[World Roulette] Vanilla WorldDimensions created.");

                    WorldGenSettings worldGenSettings =
                            new WorldGenSettings(worldOptions, vanillaDims);

                    System.out.println("[World Roulette] WorldGenSettings created.");

                    // Baking against the data pack LEVEL_STEM registry merges the preset
                    // dimensions with any level stems that packs define.
                    Registry<LevelStem> combinedStemRegistry =
                            context.datapackDimensions()
                                    .lookupOrThrow(Registries.LEVEL_STEM);

                    System.out.println("[World Roulette] Datapack LEVEL_STEM registry obtained.");

                    WorldDimensions.Complete completeDims =
                            vanillaDims.bake(combinedStemRegistry);

                    System.out.println("[World Roulette] Final dimensions baked.");

                    // The looked-up value is thrown away; this call only makes loading fail early
                    // when the merged result has no overworld.
                    completeDims.dimensions()
                            .getOptional(LevelStem.OVERWORLD)
                            .orElseThrow(() -> new IllegalStateException(
                                    "Final LEVEL_STEM registry does not contain minecraft:overworld"
                            ));

                    System.out.println("[World Roulette] minecraft:overworld confirmed.");

                    // The settings object becomes the last argument of the result stage below, and
                    // the baked dimensions registry becomes the dimensions layer of the final
                    // registries.
                    return new WorldLoader.DataLoadOutput<>(
                            worldGenSettings,
                            completeDims.dimensionsRegistryAccess()
                    );
                },

                (closeableResourceManager, reloadableServerResources, layeredRegistryAccess, worldGenSettings) -> {

                    // Runs after the data stage and the server resource reload. Its inputs are the
                    // resource manager, the reloaded server resources, the final layered
                    // registries and the settings returned above.
                    System.out.println("[World Roulette] WorldLoader result stage reached.");

                    System.out.println("[World Roulette] Complete registry access available.");

                    // The overworld is checked a second time, here in the composite registries the
                    // server will actually use, not the data-stage view.
                    Registry<LevelStem> levelStemRegistry =
                            layeredRegistryAccess.compositeAccess()
                                    .lookupOrThrow(Registries.LEVEL_STEM);

                    System.out.println("[World Roulette] Final LEVEL_STEM registry obtained.");

                    levelStemRegistry.getOptional(LevelStem.OVERWORLD)
                            .orElseThrow(() -> new IllegalStateException(
                                    "WorldLoader final registry is missing minecraft:overworld"
                            ));

                    System.out.println("[World Roulette] Final minecraft:overworld confirmed.");

                    // The dimensions are baked again against the final registry, so the lifecycle
                    // below reflects what the server will load.
                    WorldDimensions.Complete completeDims =
                            worldGenSettings.dimensions()
                                    .bake(levelStemRegistry);

                    System.out.println("[World Roulette] World dimensions baked.");

                    LevelSettings levelSettings = new LevelSettings(
                            levelName,
                            GameType.SURVIVAL,
                            LevelSettings.DifficultySettings.DEFAULT,
                            true,
                            WorldDataConfiguration.DEFAULT
                    );

                    // Combining the dimensions lifecycle with the lifecycle of every registry lets
                    // the level data record whether any part is experimental or deprecated.
                    Lifecycle lifecycle =
                            completeDims.lifecycle()
                                    .add(layeredRegistryAccess.compositeAccess()
                                            .allRegistriesLifecycle());

                    PrimaryLevelData primaryLevelData = new PrimaryLevelData(
                            levelSettings,
                            PrimaryLevelData.SpecialWorldProperty.NONE,
                            lifecycle
                    );

                    System.out.println("[World Roulette] PrimaryLevelData created.");

                    LevelDataAndDimensions.WorldDataAndGenSettings worldDataAndGenSettings =
                            new LevelDataAndDimensions.WorldDataAndGenSettings(
                                    primaryLevelData,
                                    worldGenSettings
                            );

                    // The stem bundles the resource manager, resources, registries and level data.
                    // It is handed to the server below, or closed if storage cannot be opened.
                    WorldStem worldStem = new WorldStem(
                            closeableResourceManager,
                            reloadableServerResources,
                            layeredRegistryAccess,
                            worldDataAndGenSettings
                    );

                    System.out.println("[World Roulette] WORLD STEM CREATED.");

                    // Declared final so the server factory lambda below can capture it after the
                    // try block assigns it.
                    final LevelStorageSource.LevelStorageAccess storageAccess;

                    // The lambda cannot throw checked exceptions, so a storage failure closes the
                    // stem, is wrapped here and fails the future.
                    try {
                        storageAccess = createStorageAccess(levelDirectory);
                    } catch (Exception exception) {
                        // Closing the stem releases the resource manager it holds, since no server
                        // will take it over.
                        worldStem.close();
                        throw new RuntimeException(
                                "Failed to create LevelStorageAccess for " + levelDirectory,
                                exception
                        );
                    }

                    System.out.println("[World Roulette] LevelStorageAccess created.");

                    // spin creates the server's own thread, builds the server with it and starts
                    // that thread. The future therefore completes once the server object exists,
                    // not when its world has finished loading.
                    RouletteServer rouletteServer =
                            MinecraftServer.spin(thread ->
                                    new RouletteServer(
                                            thread,
                                            storageAccess,
                                            packRepository,
                                            worldStem,
                                            minecraft,
                                            new RouletteLevelLoadListener()
                                    )
                            );

                    System.out.println("[World Roulette] BACKGROUND SERVER STARTED.");

                    System.out.println(
                            "[World Roulette] Server world: " + levelName
                    );

                    System.out.println(
                            "[World Roulette] Server seed: " + worldGenSettings.options().seed()
                    );

                    return rouletteServer;
                },

                Util.backgroundExecutor(),
                minecraft
        );
    }

    /**
     * Splits the world path into a storage root and a level id. For example,
     * game/world-roulette/world-3 gives the root game/world-roulette and the id world-3. A bare
     * name with no parent throws IllegalArgumentException before any storage is touched. The
     * caller owns the returned access.
     */
    public LevelStorageSource.LevelStorageAccess createStorageAccess(Path levelDirectory) throws Exception {
        Path levelsContainerDir = levelDirectory.getParent();

        if (levelsContainerDir == null) {
            throw new IllegalArgumentException(
                    "World directory has no parent: " + levelDirectory
            );
        }

        String levelId = levelDirectory.getFileName().toString();

        System.out.println("[World Roulette] Creating LevelStorageSource.");
        System.out.println("[World Roulette] Storage base: " + levelsContainerDir);
        System.out.println("[World Roulette] Level ID: " + levelId);

        // The storage source is rooted at the parent folder, so the access it creates points at
        // the child named by the level id.
        LevelStorageSource storageSource =
                LevelStorageSource.createDefault(levelsContainerDir);

        LevelStorageSource.LevelStorageAccess levelAccess =
                storageSource.createAccess(levelId);

        System.out.println(
                "[World Roulette] Actual world path: "
                        + levelAccess.getLevelDirectory().path()
        );

        return levelAccess;
    }

    public Minecraft getMinecraft() {
        return this.minecraft;
    }
}
