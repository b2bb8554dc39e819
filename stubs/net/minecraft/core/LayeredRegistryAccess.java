// Stand-in for Minecraft's LayeredRegistryAccess: registry layers seen together.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public record LayeredRegistryAccess<T>(Map<T, RegistryAccess> layers) {
    public RegistryAccess compositeAccess() {
        Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();
        this.layers.values().forEach(layer -> registries.putAll(layer.registries()));
        return new RegistryAccess(registries);
    }
}
