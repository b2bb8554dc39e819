// Stand-in for DataFixerUpper's Lifecycle: whether data is stable or experimental.
package com.mojang.serialization;

public record Lifecycle(boolean experimental) {
    public static Lifecycle stable() {
        return new Lifecycle(false);
    }

    public Lifecycle add(Lifecycle other) {
        return new Lifecycle(this.experimental || other.experimental);
    }
}
