package com.drasarel.kollider.multiblock;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.block.PartBlock;

import net.minecraft.world.level.block.state.BlockState;

/**
 * What a structure is built from. Every block state maps to exactly one part category.
 */
public enum Part {
    /** Air — the only valid channel block. */
    AIR,
    /** Anything else — blocks a ring from forming. */
    OTHER,

    // ── Collider parts ──
    COLLIDER_HULL,
    /** Reactor glass, allowed only in the middle of a tube face. */
    COLLIDER_GLASS,
    COLLIDER_COIL,
    COLLIDER_INPUT,
    COLLIDER_OUTPUT,
    COLLIDER_INTERFACE,

    // ── Condenser parts ──
    PROMETHIUM_HULL,
    BASIC_CIRCUIT_COIL,
    ADVANCED_CIRCUIT_COIL,
    ELITE_CIRCUIT_COIL,
    ULTIMATE_CIRCUIT_COIL,
    TECHNETIUM_COIL,
    AMERICIUM_COIL,
    OGANESSON_COIL,
    CONDENSER_INPUT,
    CONDENSER_OUTPUT,
    CONDENSER_INTERFACE;

    /** Rate bonus of a condenser coil; zero for anything that is not one. */
    public double coilRate() {
        // Rates above zero are what mark a part as a condenser coil.
        return switch (this) {
            case BASIC_CIRCUIT_COIL -> 0.03D;
            case ADVANCED_CIRCUIT_COIL -> 0.06D;
            case ELITE_CIRCUIT_COIL -> 0.12D;
            case ULTIMATE_CIRCUIT_COIL -> 0.25D;
            case TECHNETIUM_COIL -> 0.35D;
            case AMERICIUM_COIL -> 0.80D;
            case OGANESSON_COIL -> 2.00D;
            default -> 0.0D;
        };
    }

    /** Energy use of a condenser coil; zero for anything that is not one. */
    public int coilEnergy() {
        return switch (this) {
            case BASIC_CIRCUIT_COIL -> 10;
            case ADVANCED_CIRCUIT_COIL -> 16;
            case ELITE_CIRCUIT_COIL -> 26;
            case ULTIMATE_CIRCUIT_COIL -> 40;
            case TECHNETIUM_COIL -> 50;
            case AMERICIUM_COIL -> 100;
            case OGANESSON_COIL -> 200;
            default -> 0;
        };
    }

    public boolean isCondenserCoil() {
        // A new coil must get a positive coilRate, or it will not count as a coil. Give it a
        // coilEnergy as well.
        return coilRate() > 0.0D;
    }

    public boolean isCondenserCap() {
        // Caps are the condenser's hull, ports and interface, not its coils.
        return this == PROMETHIUM_HULL || this == CONDENSER_INPUT || this == CONDENSER_OUTPUT
              || this == CONDENSER_INTERFACE;
    }

    public boolean isCondenserPart() {
        return isCondenserCap() || isCondenserCoil();
    }

    public boolean isPort() {
        // Ports of both machines count.
        return this == COLLIDER_INPUT || this == COLLIDER_OUTPUT
              || this == CONDENSER_INPUT || this == CONDENSER_OUTPUT;
    }

    public boolean isInput() {
        return this == COLLIDER_INPUT || this == CONDENSER_INPUT;
    }

    public static Part of(BlockState state) {
        // Air is checked first, then a PartBlock's own part, then the registry blocks; the first
        // match wins.
        if (state.isAir()) return AIR;
        // Ports and interfaces of both machines are only reachable through a PartBlock's part.
        if (state.getBlock() instanceof PartBlock pb) return pb.part();
        if (state.is(KRegistry.COLLIDER_HULL.get())) return COLLIDER_HULL;
        if (state.is(KRegistry.PROMETHIUM_HULL.get())) return PROMETHIUM_HULL;
        if (state.is(KRegistry.BASIC_CIRCUIT_COIL.get())) return BASIC_CIRCUIT_COIL;
        if (state.is(KRegistry.ADVANCED_CIRCUIT_COIL.get())) return ADVANCED_CIRCUIT_COIL;
        if (state.is(KRegistry.ELITE_CIRCUIT_COIL.get())) return ELITE_CIRCUIT_COIL;
        if (state.is(KRegistry.ULTIMATE_CIRCUIT_COIL.get())) return ULTIMATE_CIRCUIT_COIL;
        if (state.is(KRegistry.TECHNETIUM_COIL.get())) return TECHNETIUM_COIL;
        if (state.is(KRegistry.AMERICIUM_COIL.get())) return AMERICIUM_COIL;
        if (state.is(KRegistry.OGANESSON_COIL.get())) return OGANESSON_COIL;
        if (state.is(KRegistry.COLLIDER_GLASS)) return COLLIDER_GLASS;
        if (state.is(KRegistry.COLLIDER_COIL)) return COLLIDER_COIL;
        // Anything unmatched is OTHER, which fails the collider shell check.
        return OTHER;
    }
}
