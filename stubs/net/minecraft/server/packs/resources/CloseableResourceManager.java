// Stand-in for Minecraft's CloseableResourceManager: the loaded data packs' resources.
package net.minecraft.server.packs.resources;

public interface CloseableResourceManager extends AutoCloseable {
    @Override
    void close();
}
