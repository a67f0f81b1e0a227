package com.drasarel.kollider.conduit;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** Per-face conduit behavior. */
public enum ConduitMode implements StringRepresentable {
    /**
     * Constant order is persisted as ordinals. Reordering the constants remaps every saved face.
     */
    NONE,    // this face stays disconnected from adjacent cables
    NORMAL,  // passive: receives from the network, drained only when it would not accept the resource
    PUSH,    // network delivers to this endpoint, never draws from it
    PULL;    // network auto-draws from this endpoint

    /**
     * Each sneak-right-click advances one step, wrapping from PULL back to NONE.
     */
    public ConduitMode next() {
        return switch (this) {
            case NONE -> NORMAL;
            case NORMAL -> PUSH;
            case PUSH -> PULL;
            case PULL -> NONE;
        };
    }

    /** Only NORMAL and PUSH endpoints receive; PULL endpoints feed the network, never get fed. */
    public boolean delivers() {
        return this == NORMAL || this == PUSH;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
