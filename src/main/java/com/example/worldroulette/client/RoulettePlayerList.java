/*
 * Player list that runs the normal PlayerList setup and then sets view distance and simulation
 * distance to 10 chunks each.
 */
package com.example.worldroulette.client;

import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.RegistryLayer;
import net.minecraft.server.notifications.NotificationService;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.PlayerDataStorage;

public class RoulettePlayerList extends PlayerList {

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

        this.setViewDistance(10);
        this.setSimulationDistance(10);
    }
}
