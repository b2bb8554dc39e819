/*
 * Exposes a generated setter for the Minecraft client's pendingConnection field through a Mixin
 * accessor.
 */
package com.example.worldroulette.client.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Minecraft.class)
public interface MinecraftConnectionAccessor {
    /**
     * Callers cast the Minecraft instance to this interface to invoke the setter.
     */
    @Accessor("pendingConnection")
    void worldRoulette$setPendingConnection(Connection connection);
}
