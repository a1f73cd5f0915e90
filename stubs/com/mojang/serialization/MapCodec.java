// Stand-in for DataFixerUpper's MapCodec (not the real library): only what PrinoVex Mobs calls, written from those calls.
package com.mojang.serialization;

import java.util.function.Supplier;

/** A block's codec; here it only keeps the factory that makes the object (nothing is serialized). */
public final class MapCodec<A> {
    private final Supplier<A> factory;

    private MapCodec(Supplier<A> factory) {
        this.factory = factory;
    }

    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        return new MapCodec<>(factory);
    }
}
