// Stand-in for Minecraft's PackRepository: the client's packs; the built-in data is the only pack here.
package net.minecraft.server.packs.repository;

public class PackRepository {
}
