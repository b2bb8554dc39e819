// Stand-in for Minecraft's WorldLoader: a data stage on the background executor, then a result stage
// on the main executor.
package net.minecraft.server;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.commands.Commands;
import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.CloseableResourceManager;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

public final class WorldLoader {
    private WorldLoader() {
    }

    /**
     * The data packs' dimensions are those of the normal preset. A throw in either stage completes
     * the future exceptionally.
     */
    public static <D, R> CompletableFuture<R> load(
            InitConfig initConfig,
            WorldDataSupplier<D> dataLoader,
            ResultFactory<D, R> resultFactory,
            Executor backgroundExecutor,
            Executor mainExecutor
    ) {
        // The worldgen layer stays empty, whereas the real loader fills it with registries read
        // from the selected data packs.
        RegistryAccess worldgen = new RegistryAccess(Map.of());

        // The resource manager handed to the result factory closes nothing, while the real one
        // closes the packs opened for the load.
        return CompletableFuture.supplyAsync(() -> {
            Registry<?> dimensions = new Registry<>(WorldPresets.createNormalWorldDimensions(worldgen).dimensions());
            return dataLoader.get(new DataLoadContext(worldgen, new RegistryAccess(Map.of(Registries.LEVEL_STEM, dimensions))));
        }, backgroundExecutor).thenApplyAsync(output -> resultFactory.create(
                () -> {
                },
                new ReloadableServerResources(initConfig.commandSelection(), initConfig.functionCompilationPermissions()),
                new LayeredRegistryAccess<>(Map.of(RegistryLayer.WORLDGEN, worldgen, RegistryLayer.DIMENSIONS, output.finalDimensions())),
                output.cookie()
        ), mainExecutor);
    }

    public record PackConfig(
            PackRepository packRepository,
            WorldDataConfiguration initialDataConfig,
            boolean safeMode,
            boolean initMode
    ) {
    }

    public record InitConfig(
            PackConfig packConfig,
            Commands.CommandSelection commandSelection,
            PermissionSet functionCompilationPermissions
    ) {
    }

    public record DataLoadContext(RegistryAccess datapackWorldgen, RegistryAccess datapackDimensions) {
    }

    public record DataLoadOutput<D>(D cookie, RegistryAccess finalDimensions) {
    }

    @FunctionalInterface
    public interface WorldDataSupplier<D> {
        DataLoadOutput<D> get(DataLoadContext context);
    }

    @FunctionalInterface
    public interface ResultFactory<D, R> {
        R create(
                CloseableResourceManager resourceManager,
                ReloadableServerResources serverResources,
                LayeredRegistryAccess<RegistryLayer> registries,
                D cookie
        );
    }
}
