// Stand-in for Minecraft's RegistryAccess: registries by registry key.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;

import java.util.Map;

import net.minecraft.resources.ResourceKey;

public record RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) {
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<Registry<T>> key) {
        Registry<?> registry = this.registries.get(key);

        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key.identifier());
        }

        return (Registry<T>) registry;
    }

    /**
     * Every registry here is built from the built-in data, so all of them are stable.
     */
    public Lifecycle allRegistriesLifecycle() {
        return Lifecycle.stable();
    }
}
