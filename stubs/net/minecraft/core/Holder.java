// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
