/*
 * Minecraft server that runs a generated world in the background inside the client. The
 * constructor passes the thread, storage and world stem to MinecraftServer and keeps the thread
 * and storage, so BackgroundWorldGenerator can wait for the thread and find the world folder. On
 * start, initServer installs a player list if none exists, loads the level, sets view and
 * simulation distance to 10, and forces the chunks around spawn to full status. It then opens an
 * in-memory channel and keeps its address. The other overrides make it a non-dedicated,
 * unpublished server that reports one max player.
 */
package com.example.worldroulette.client;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.Optional;

import net.minecraft.SystemReport;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.RegistryLayer;
import net.minecraft.server.WorldStem;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.LevelLoadListener;
import net.minecraft.server.notifications.NotificationManager;
import net.minecraft.server.notifications.NotificationService;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.debugchart.SampleLogger;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.PlayerDataStorage;

public class RouletteServer extends MinecraftServer {

    /**
     * Stays null until initServer has started the memory channel.
     */
    private SocketAddress memoryAddress;
    private Thread serverThread;
    private LevelStorageSource.LevelStorageAccess worldStorage;

    public RouletteServer(
        Thread serverThread,
        LevelStorageSource.LevelStorageAccess levelStorageAccess,
        PackRepository packRepository,
        WorldStem worldStem,
        Minecraft minecraft,
        LevelLoadListener levelLoadListener
    ) {
        // The proxy, data fixer and services all come from the running client.
        super(
            serverThread,
            levelStorageAccess,
            packRepository,
            worldStem,
            Optional.empty(),
            minecraft.getProxy(),
            minecraft.getFixerUpper(),
            minecraft.services(),
            levelLoadListener,
            false,
            new NotificationManager()
        );
        this.serverThread = serverThread;
        this.worldStorage = levelStorageAccess;

    }

  /**
   * This private nested class hides the package-level RoulettePlayerList inside this file, so
   * initServer creates this one. It does not set distances itself; initServer sets them after
   * loading the level.
   */
  private static class RoulettePlayerList
        extends PlayerList {

        public RoulettePlayerList(
            MinecraftServer server,
            LayeredRegistryAccess<RegistryLayer> registries,
            PlayerDataStorage playerDataStorage,
            NotificationService notificationService
        ) {
            super(
                server,
                registries,
                playerDataStorage,
                notificationService
            );
        }
    }

    /**
     * Converts the spawn block position to chunk coordinates with >> 4, which rounds down for
     * negative values. Block x 37 gives chunk 2, and block x -1 gives chunk -1. With radius 5, it
     * loads an 11 by 11 square, 121 chunks, to FULL status. The true argument creates chunks that
     * do not exist yet, and each call completes before the next one starts.
     */
    private void warmSpawnChunks() {
    ServerLevel level =
        this.overworld();

    BlockPos spawn =
        level.getRespawnData().pos();

    int centerX =
        spawn.getX() >> 4;

    int centerZ =
        spawn.getZ() >> 4;

    int radius = 5;

    System.out.println(
        "[World Roulette] Warming spawn chunks around "
            + centerX
            + ", "
            + centerZ
    );

    int generated = 0;

    for (
        int x = centerX - radius;
        x <= centerX + radius;
        x++
    ) {
        for (
            int z = centerZ - radius;
            z <= centerZ + radius;
            z++
        ) {
            level.getChunkSource().getChunk(
                x,
                z,
                ChunkStatus.FULL,
                true
            );

            // Counts requests, not newly generated chunks, so with radius 5 the total is always
            // 121.
            generated++;
        }
    }

    System.out.println(
        "[World Roulette] Spawn chunk warm-up complete: "
            + generated
            + " chunks"
    );
}

   @Override
protected boolean initServer() throws IOException {
    System.out.println("[World Roulette] RouletteServer initServer()");

    // Keeps any player list that is already set and installs one only when none exists.
    if (this.getPlayerList() == null) {
        System.out.println("[World Roulette] Creating background PlayerList...");
        this.setPlayerList(
            new RoulettePlayerList(this, this.registries(), this.playerDataStorage, this.notificationManager())
        );

        System.out.println("[World Roulette] Background PlayerList created.");
    }

    System.out.println("[World Roulette] Loading background world...");

    // Must come before the warm-up, because warmSpawnChunks reads the overworld and its spawn
    // data.
    this.loadLevel();

    System.out.println("[World Roulette] Background world loaded. Warming spawn chunks...");

    // Applies to whichever player list is installed, including one set before initServer ran.
    this.getPlayerList().setViewDistance(10);
    this.getPlayerList().setSimulationDistance(10);
    this.warmSpawnChunks();
        
    System.out.println("[World Roulette] Starting local in-memory connection...");
    // The returned address is exposed through getMemoryAddress.
    this.memoryAddress =
        this.getConnection().startMemoryChannel();

    System.out.println(
        "[World Roulette] Local in-memory connection ready: "
            + this.memoryAddress
    );

    System.out.println("[World Roulette] RouletteServer world loaded.");

    // Returning true tells MinecraftServer that startup succeeded.
    return true;
}

    @Override
    public boolean isDedicatedServer() {
        return false;
    }

      @Override
    public LevelBasedPermissionSet operatorUserPermissions() {
        // Operators get the OWNER permission level.
        return LevelBasedPermissionSet.OWNER;
    }

    @Override
    public PermissionSet getFunctionCompilationPermissions() {
        return PermissionSet.ALL_PERMISSIONS;
    }

    @Override
    public boolean shouldRconBroadcast() {
        return false;
    }

    /**
     * No tick-time sample logger is provided, and tick-time logging is reported as disabled below.
     */
    @Override
    protected SampleLogger getTickTimeLogger() {
        return null;
    }

    @Override
    public boolean isTickTimeLoggingEnabled() {
        return false;
    }

    @Override
    public SystemReport fillServerSystemReport(
        SystemReport systemReport
    ) {
        systemReport.setDetail(
            "Type",
            "World Roulette Background Server"
        );

        return systemReport;
    }

    @Override
    public int getRateLimitPacketsPerSecond() {
        return 0;
    }

    @Override
    public int getCommandSpamThresholdSeconds() {
        return 0;
    }

    @Override
    public int getChatSpamThresholdSeconds() {
        return 0;
    }

    @Override
    public boolean useNativeTransport() {
        return false;
    }

    @Override
    public boolean isPublished() {
        return false;
    }

    @Override
    public boolean shouldInformAdmins() {
        return false;
    }

    @Override
    public boolean isSingleplayerOwner(
        NameAndId nameAndId
    ) {
        return false;
    }

    /**
     * Always returns 1. The current player count is worked out only for the log line, and is -1
     * while no player list is set. The line is printed on every call.
     */
    @Override
    public int getMaxPlayers() {
        int players =
            this.getPlayerList() == null
                ? -1
                : this.getPlayerList().getPlayerCount();

        System.out.println(
            "[World Roulette] getMaxPlayers() -> 1, current players = "
                + players
        );

        return 1;
    }

    @Override
    public String getServerModName() {
        return "World Roulette";
    }

    @Override
    public String getMotd() {
        return "World Roulette Background Server";
    }

    /**
     * Null before initServer has reached the memory channel step.
     */
    public SocketAddress getMemoryAddress() {
        return this.memoryAddress;
    }

    public Thread getServerThread() {
        return this.serverThread;
    }

    public LevelStorageSource.LevelStorageAccess getWorldStorage() {
        return this.worldStorage;
    }
}
