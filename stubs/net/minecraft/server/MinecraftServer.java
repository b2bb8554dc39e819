// Stand-in for Minecraft's MinecraftServer: a server thread that runs initServer, then ticks until halted.
package net.minecraft.server;

import com.mojang.datafixers.DataFixer;

import java.io.IOException;
import java.net.Proxy;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import net.minecraft.SystemReport;
import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.LevelLoadListener;
import net.minecraft.server.network.ServerConnectionListener;
import net.minecraft.server.notifications.NotificationManager;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.debugchart.SampleLogger;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.LevelDataAndDimensions;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.PlayerDataStorage;

public abstract class MinecraftServer {
    protected final PlayerDataStorage playerDataStorage;

    private final Thread serverThread;
    private final LevelStorageSource.LevelStorageAccess storageSource;
    private final WorldStem worldStem;
    private final LevelLoadListener levelLoadListener;
    private final NotificationManager notificationManager;
    private final ServerConnectionListener connection = new ServerConnectionListener(this);
    private volatile PlayerList playerList;
    private volatile ServerLevel overworld;
    private volatile boolean running = false;
    private volatile boolean stopped = false;

    /**
     * The pack repository, owner, proxy, data fixer, services and crash flag are accepted as the
     * mod passes them; this stand-in does not use them.
     */
    public MinecraftServer(
            Thread serverThread,
            LevelStorageSource.LevelStorageAccess storageSource,
            PackRepository packRepository,
            WorldStem worldStem,
            Optional<NameAndId> owner,
            Proxy proxy,
            DataFixer fixerUpper,
            Services services,
            LevelLoadListener levelLoadListener,
            boolean propagatesCrashes,
            NotificationManager notificationManager
    ) {
        this.serverThread = serverThread;
        this.storageSource = storageSource;
        this.worldStem = worldStem;
        this.levelLoadListener = levelLoadListener;
        this.notificationManager = notificationManager;
        this.playerDataStorage = new PlayerDataStorage(storageSource.getLevelDirectory().path().resolve("playerdata"));
    }

    /**
     * Builds the server on a new thread and starts that thread.
     */
    public static <S extends MinecraftServer> S spin(Function<Thread, S> factory) {
        AtomicReference<S> server = new AtomicReference<>();
        Thread thread = new Thread(() -> ((MinecraftServer) server.get()).runServer(), "Server thread");
        server.set(factory.apply(thread));
        thread.start();
        return server.get();
    }

    private void runServer() {
        try {
            if (!this.initServer()) {
                throw new IllegalStateException("Server failed to initialize");
            }

            this.running = true;

            // The loop only waits for halt and ticks nothing. The real server runs a full tick of
            // its worlds and players every 50 ms.
            while (!this.stopped) {
                Thread.sleep(50);
            }
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        } catch (Throwable throwable) {
            // The crash report is only printed to standard error. The real server also writes it
            // to a file in the crash-reports folder.
            SystemReport report = this.fillServerSystemReport(new SystemReport());
            System.err.println("---- Server crash report ----\n" + throwable + "\n" + report);
            throwable.printStackTrace();
        } finally {
            // Shutdown here only empties the player list and closes the channel and the storage.
            // The real server first saves its players and worlds.
            this.running = false;

            if (this.playerList != null) {
                this.playerList.removeAll();
            }

            this.connection.stop();
            this.storageSource.close();
        }
    }

    /**
     * Creates the overworld from the overworld level stem and the world's seed, writes level.dat and
     * loads the spawn chunk, reporting to the level load listener.
     */
    protected void loadLevel() throws IOException {
        this.registries().compositeAccess().lookupOrThrow(Registries.LEVEL_STEM)
                .getOptional(LevelStem.OVERWORLD)
                .orElseThrow(() -> new IllegalStateException("No overworld level stem"));
        LevelDataAndDimensions.WorldDataAndGenSettings world = this.worldStem.worldDataAndGenSettings();
        long seed = world.genSettings().options().seed();
        String folder = this.storageSource.getLevelDirectory().path().getFileName().toString();

        ServerLevel level = new ServerLevel(folder, seed);
        this.storageSource.saveLevelData(world.worldData().settings().levelName(), seed);

        ChunkPos spawnChunk = new ChunkPos(level.getRespawnData().pos().getX() >> 4, level.getRespawnData().pos().getZ() >> 4);
        this.levelLoadListener.start(LevelLoadListener.Stage.LOAD_SPAWN_CHUNK, 1);
        this.levelLoadListener.updateFocus(Level.OVERWORLD, spawnChunk);
        level.getChunkSource().getChunk(spawnChunk.x(), spawnChunk.z(), ChunkStatus.FULL, true);
        this.levelLoadListener.update(LevelLoadListener.Stage.LOAD_SPAWN_CHUNK, 1, 1);
        this.levelLoadListener.finish(LevelLoadListener.Stage.LOAD_SPAWN_CHUNK);
        this.overworld = level;
    }

    public void halt(boolean waitForShutdown) throws InterruptedException {
        this.stopped = true;

        if (waitForShutdown) {
            this.serverThread.join();
        }
    }

    public boolean isRunning() {
        return this.running;
    }

    public ServerLevel overworld() {
        return this.overworld;
    }

    public PlayerList getPlayerList() {
        return this.playerList;
    }

    public void setPlayerList(PlayerList playerList) {
        this.playerList = playerList;
    }

    public LayeredRegistryAccess<RegistryLayer> registries() {
        return this.worldStem.registries();
    }

    public NotificationManager notificationManager() {
        return this.notificationManager;
    }

    public ServerConnectionListener getConnection() {
        return this.connection;
    }

    protected abstract boolean initServer() throws IOException;

    public abstract boolean isDedicatedServer();

    public abstract LevelBasedPermissionSet operatorUserPermissions();

    public abstract PermissionSet getFunctionCompilationPermissions();

    public abstract boolean shouldRconBroadcast();

    protected abstract SampleLogger getTickTimeLogger();

    public abstract boolean isTickTimeLoggingEnabled();

    public abstract SystemReport fillServerSystemReport(SystemReport systemReport);

    public abstract int getRateLimitPacketsPerSecond();

    public abstract int getCommandSpamThresholdSeconds();

    public abstract int getChatSpamThresholdSeconds();

    public abstract boolean useNativeTransport();

    public abstract boolean isPublished();

    public abstract boolean shouldInformAdmins();

    public abstract boolean isSingleplayerOwner(NameAndId nameAndId);

    public abstract int getMaxPlayers();

    public abstract String getServerModName();

    public abstract String getMotd();
}
