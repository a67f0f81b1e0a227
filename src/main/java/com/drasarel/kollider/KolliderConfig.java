/*
 * Builds the NeoForge config spec for two sections, collider and condenser, and exposes each
 * setting as a static handle, plus two helpers that scale by upgrade counts. The static
 * initializer fills every handle and SPEC once, in a fixed order: each value is defined inside its
 * pushed section, the section is popped, and the spec is built from the finished builder last. The
 * two helpers read no config value. They are pure functions of the upgrade counts passed in.
 */
package com.drasarel.kollider;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only statics. The private constructor below keeps it from being instantiated.
 */
public final class KolliderConfig {

    /**
     * Assigned last in the static block, after every value below has been defined on the builder
     * it is built from.
     */
    public static final ModConfigSpec SPEC;

    // Collider
    public static final ModConfigSpec.IntValue COLLIDER_MIN_SIDE;
    public static final ModConfigSpec.IntValue COLLIDER_MAX_SIDE;
    public static final ModConfigSpec.IntValue COLLIDER_ENERGY_CAPACITY;
    public static final ModConfigSpec.IntValue COLLIDER_MAX_INPUT;
    public static final ModConfigSpec.IntValue COLLIDER_BASE_TICKS;
    public static final ModConfigSpec.DoubleValue COLLIDER_COIL_BONUS;
    public static final ModConfigSpec.DoubleValue COLLIDER_UPGRADE_BONUS;
    public static final ModConfigSpec.IntValue COLLIDER_PARTICLE_CAPACITY;
    public static final ModConfigSpec.IntValue COLLIDER_ENERGY_PER_RING_BLOCK;
    public static final ModConfigSpec.IntValue COLLIDER_PARTICLES_PER_RING_BLOCK;

    // Condenser
    public static final ModConfigSpec.IntValue CONDENSER_MAX_SIDE;
    public static final ModConfigSpec.IntValue CONDENSER_MAX_HEIGHT;
    public static final ModConfigSpec.DoubleValue CONDENSER_RATE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue CONDENSER_ENERGY_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue CONDENSER_WATER_PER_KFE;
    public static final ModConfigSpec.IntValue CONDENSER_ENERGY_PER_COIL;
    public static final ModConfigSpec.IntValue CONDENSER_TANK_PER_COIL;
    public static final ModConfigSpec.IntValue CONDENSER_MAX_INPUT;
    public static final ModConfigSpec.IntValue CONDENSER_PARTICLE_BUFFER;
    public static final ModConfigSpec.IntValue CONDENSER_PARTICLES_PER_COIL;
    public static final ModConfigSpec.BooleanValue CONDENSER_MELTDOWN;
    public static final ModConfigSpec.IntValue CONDENSER_HEAT_PER_TICK;
    public static final ModConfigSpec.DoubleValue CONDENSER_EXPLOSION_POWER;
    public static final ModConfigSpec.BooleanValue CONDENSER_EXPLOSION_BREAKS_BLOCKS;

    static {
        // One builder collects every definition. Each define call returns the live handle that is
        // stored in the matching field.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Sections scope the keys. That is why "maxSide" and "maxEnergyInput" can appear in both
        // sections without clashing: they become collider.maxSide and condenser.maxSide.
        b.push("collider");
        // defineInRange takes the key, the default and then the inclusive bounds. Here the default
        // is 9 and the allowed range is 7 to 256.
        COLLIDER_MIN_SIDE = b.comment("Smallest channel footprint (blocks per side, the tube is 3 wide)").defineInRange("minSide", 9, 7, 256);
        COLLIDER_MAX_SIDE = b.comment("Largest channel footprint").defineInRange("maxSide", 64, 7, 256);
        COLLIDER_ENERGY_CAPACITY = b.comment("Smallest energy buffer (FE); bigger rings store more, see energyPerRingBlock")
            .defineInRange("energyCapacity", 100_000_000, 1, Integer.MAX_VALUE);
        // A lower bound of 0 lets this per-block term be switched off. The range check alone does
        // not bound the size of a product built from it.
        COLLIDER_ENERGY_PER_RING_BLOCK = b.comment("Energy buffer per block of ring length (9x9 = 24 blocks, 64x64 = 244); each energy upgrade adds a third")
            .defineInRange("energyPerRingBlock", 4_000_000, 0, Integer.MAX_VALUE);
        COLLIDER_MAX_INPUT = b.comment("FE per tick accepted through the Collider Inputs (at least 4 ticks of the current draw)")
            .defineInRange("maxEnergyInput", 10_000_000, 1, Integer.MAX_VALUE);
        // The range check rejects a value below 10, so this per-operation work amount is never
        // zero or negative.
        COLLIDER_BASE_TICKS = b
            .comment("Work per operation; the collider does `speed` work per tick (speed 24 -> 100 ticks, speed 2400 -> 1 per tick)")
            .defineInRange("baseTicks", 2400, 10, 1_000_000);
        COLLIDER_COIL_BONUS = b.comment("Speed multiplier added per full electromagnetic coil ring")
            .defineInRange("coilRingBonus", 0.5D, 0.0D, 100.0D);
        COLLIDER_UPGRADE_BONUS = b.comment("Speed multiplier added per Mekanism speed upgrade (max 8)")
            .defineInRange("speedUpgradeBonus", 0.25D, 0.0D, 100.0D);
        COLLIDER_PARTICLE_CAPACITY = b.comment("Smallest Atomic Particle storage; bigger rings store more, see particlesPerRingBlock")
            .defineInRange("particleCapacity", 1_000_000, 1, Integer.MAX_VALUE);
        COLLIDER_PARTICLES_PER_RING_BLOCK = b.comment("Atomic Particle storage per block of ring length")
            .defineInRange("particlesPerRingBlock", 50_000, 0, Integer.MAX_VALUE);
        // Must close the collider section before the next push. Without it, the condenser keys
        // would nest as collider.condenser.*.
        b.pop();

        b.push("condenser");
        CONDENSER_MAX_SIDE = b.comment("Largest condenser footprint (blocks per side)")
            .defineInRange("maxSide", 32, 3, 128);
        CONDENSER_MAX_HEIGHT = b.comment("Tallest condenser (including the two hull layers)")
            .defineInRange("maxHeight", 64, 5, 256);
        CONDENSER_RATE_MULTIPLIER = b.comment("Multiplies every coil's particle rate (Technetium coil = 0.35 particles/s)")
            .defineInRange("rateMultiplier", 1.0D, 0.0D, 1000.0D);
        CONDENSER_ENERGY_MULTIPLIER = b.comment("Multiplies every coil's energy use (Technetium coil = 50 FE/t)")
            .defineInRange("energyMultiplier", 1.0D, 0.0D, 1000.0D);
        CONDENSER_WATER_PER_KFE = b.comment("mB of water boiled into steam per 1000 FE used")
            .defineInRange("waterPer1000FE", 10.0D, 0.0D, 100_000.0D);
        CONDENSER_ENERGY_PER_COIL = b.comment("Energy buffer per coil (at least 1M FE)")
            .defineInRange("energyPerCoil", 50_000, 0, 10_000_000);
        CONDENSER_TANK_PER_COIL = b.comment("Water/steam tank size per coil in mB (at least 16000)")
            .defineInRange("tankPerCoil", 500, 0, 1_000_000);
        CONDENSER_MAX_INPUT = b.comment("FE per tick accepted through the Condenser Inputs (at least 4 ticks of the current draw)")
            .defineInRange("maxEnergyInput", 10_000_000, 1, Integer.MAX_VALUE);
        CONDENSER_PARTICLE_BUFFER = b.comment("Smallest internal particle storage (used when the output slots are full)")
            .defineInRange("particleBuffer", 1_000_000, 0, Integer.MAX_VALUE);
        CONDENSER_PARTICLES_PER_COIL = b.comment("Internal particle storage per coil")
            .defineInRange("particlesPerCoil", 200, 0, 1_000_000);
        // A boolean setting has no range, only a default.
        CONDENSER_MELTDOWN = b.comment("Powered without coolant (no water, or steam backed up) the condenser heats up and explodes at 100%").define("meltdown", true);
        // The lower bound is 1, so an uncooled condenser always gains some heat. By the comment's
        // own scale of 1000 at 2 per tick, that is 500 ticks, or 25 s at 20 ticks per second.
        CONDENSER_HEAT_PER_TICK = b.comment("Heat gained per tick while uncooled, out of 1000 (default: meltdown after 25 s)")
            .defineInRange("heatPerTick", 2, 1, 1000);
        CONDENSER_EXPLOSION_POWER = b.comment("Meltdown: the coils vaporise, then a centre blast of power x (1 + cube root(coils / 27)), up to 8x, and a wave of blasts through the whole tower")
            .defineInRange("explosionPower", 6.0D, 0.0D, 50.0D);
        CONDENSER_EXPLOSION_BREAKS_BLOCKS = b.comment("false: no block damage at all (the coils survive too)").define("explosionBreaksBlocks", true);
        b.pop();

        // Any value defined after this call would not be part of SPEC.
        SPEC = b.build();
    }

    /**
     * Grows tenfold for every 8 speed upgrades. For example, 0 gives 1.0, 4 gives 10^0.5 ≈ 3.16
     * and 8 gives 10.0.
     */
    public static double speedMultiplier(int speedUpgrades) {
        // Dividing by 8.0D keeps the division in floating point. An integer speedUpgrades / 8
        // would give 0 for counts 0 to 7.
        return Math.pow(10.0D, speedUpgrades / 8.0D);
    }

    /**
     * Speed upgrades count double against energy upgrades. For example, (8, 0) gives 10^2 = 100,
     * (8, 8) gives 10^1 = 10 and (0, 8) gives 10^-1 = 0.1.
     */
    public static double energyMultiplier(int speedUpgrades, int energyUpgrades) {
        return Math.pow(10.0D, (2.0D * speedUpgrades - energyUpgrades) / 8.0D);
    }

    private KolliderConfig() {}
}
