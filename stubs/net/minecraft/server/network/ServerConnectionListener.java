// Stand-in for Minecraft's ServerConnectionListener: a server's in-memory channel, found by its address.
package net.minecraft.server.network;

import java.net.SocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;

public class ServerConnectionListener {
    private static final Map<SocketAddress, MinecraftServer> CHANNELS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final MinecraftServer server;
    private SocketAddress address;

    public ServerConnectionListener(MinecraftServer server) {
        this.server = server;
    }

    /**
     * The server is registered under a fresh address in a static map, whereas the real listener
     * binds a Netty local channel.
     */
    public SocketAddress startMemoryChannel() {
        this.address = new MemoryAddress(NEXT_ID.incrementAndGet());
        CHANNELS.put(this.address, this.server);
        return this.address;
    }

    public void stop() {
        if (this.address != null) {
            CHANNELS.remove(this.address);
        }
    }

    public static MinecraftServer find(SocketAddress address) {
        return CHANNELS.get(address);
    }

    private static final class MemoryAddress extends SocketAddress {
        private final int id;

        private MemoryAddress(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "local:" + this.id;
        }
    }
}
