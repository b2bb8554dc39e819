// Stand-in for Minecraft's Connection: a client connection to a server's in-memory channel and its login.
package net.minecraft.network;

import java.net.SocketAddress;

import net.minecraft.client.multiplayer.ClientHandshakePacketListenerImpl;
import net.minecraft.network.protocol.login.ServerboundHelloPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerConnectionListener;
import net.minecraft.server.players.NameAndId;

public class Connection {
    private final MinecraftServer server;
    private ClientHandshakePacketListenerImpl listener;
    private ServerboundHelloPacket hello;
    private NameAndId player;

    private Connection(MinecraftServer server) {
        this.server = server;
    }

    public static Connection connectToLocalServer(SocketAddress address) {
        return new Connection(ServerConnectionListener.find(address));
    }

    public void initiateServerboundPlayConnection(String host, int port, ClientHandshakePacketListenerImpl listener) {
        this.listener = listener;
    }

    public void send(ServerboundHelloPacket packet) {
        this.hello = packet;
    }

    /**
     * Logs the player in once the hello has been sent; a refusal prints its reason and ends the
     * connection.
     */
    public void tick() {
        if (this.hello == null || this.listener == null || this.player != null) {
            return;
        }

        ServerboundHelloPacket packet = this.hello;
        this.hello = null;

        // The login is decided here in one step from the server's own state. The real client
        // instead runs a packet exchange with the server, and the server decides whether to admit
        // the player.
        if (this.server == null || !this.server.isRunning()) {
            this.listener.onDisconnect("Server is not running");
        } else if (this.server.getPlayerList().getPlayerCount() >= this.server.getMaxPlayers()) {
            this.listener.onDisconnect("The server is full");
        } else {
            this.player = new NameAndId(packet.profileId(), packet.name());
            this.server.getPlayerList().addPlayer(this.player);
            this.listener.handleLoginFinished(this.server.overworld());
        }
    }

    public void disconnect() {
        if (this.player != null) {
            this.server.getPlayerList().removePlayer(this.player);
            this.player = null;
        }
    }
}
