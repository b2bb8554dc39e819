// Stand-in for Minecraft's Registry: entries by key.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public record Registry<T>(Map<ResourceKey<T>, T> entries) {
    public Optional<T> getOptional(ResourceKey<T> key) {
        return Optional.ofNullable(this.entries.get(key));
    }
}
