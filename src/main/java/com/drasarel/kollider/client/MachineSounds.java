package com.drasarel.kollider.client;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.CondenserInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.ControllerBlockEntity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public final class MachineSounds {

    /**
     * Weak keys let removed block entities be collected without removing their map entries
     * explicitly. A loop holds its controller weakly too, so the value does not keep its key.
     */
    private static final Map<ControllerBlockEntity, Loop> HUMS   = new WeakHashMap<>();
    private static final Map<ControllerBlockEntity, Loop> ALARMS = new WeakHashMap<>();

    private MachineSounds() {
    }

    /** Per-controller tick hook registered into {@link ControllerBlockEntity#clientSounds}. */
    public static void tick(ControllerBlockEntity be) {
        switch (be) {
            // The hum starts above spin 0.02 and scales with spin. It plays at the ring centre,
            // half a block above the ring's Y.
            case ColliderInterfaceBlockEntity c -> ensure(HUMS, c, KRegistry.COLLIDER_HUM.get(),
                    b -> ((ColliderInterfaceBlockEntity) b).spin() > 0.02f,
                    b -> ((ColliderInterfaceBlockEntity) b).spin(),
                    c.ringCentreX(), c.ringY() + 0.5, c.ringCentreZ());
            case CondenserInterfaceBlockEntity c -> {
                // Both loops play from above the interface block.
                double x = c.getBlockPos().getX() + 0.5;
                // This is 2.5 blocks above the interface block's base.
                double y = c.getBlockPos().getY() + 2.5;
                double z = c.getBlockPos().getZ() + 0.5;
                ensure(HUMS, c, KRegistry.CONDENSER_HUM.get(),
                        b -> ((CondenserInterfaceBlockEntity) b).active(), b -> 0.80, x, y, z);
                // Alarm volume and pitch are fixed in Loop.update(), so its intensity is unused.
                ensure(ALARMS, c, KRegistry.CONDENSER_ALARM.get(),
                        b -> ((CondenserInterfaceBlockEntity) b).alarm(), b -> 0.0, x, y, z);
            }
            default -> {
            }
        }
    }

    private static void ensure(Map<ControllerBlockEntity, Loop> map, ControllerBlockEntity be,
                               SoundEvent sound, Predicate<ControllerBlockEntity> playing,
                               ToDoubleFunction<ControllerBlockEntity> intensity,
                               double x, double y, double z) {
        // Muffled controllers play no hum
        if (map == HUMS) playing = playing.and(b -> !b.muffled());
        // A running loop is not stopped here. Loop.tick stops itself with the same predicate.
        if (!playing.test(be)) return;
        Loop loop = map.get(be);
        // Start a new loop if there is none or the sound engine is no longer playing it
        SoundManager manager = Minecraft.getInstance().getSoundManager();
        // A new loop replaces the map entry, so each map holds at most one loop per controller.
        if (loop == null || loop.isStopped() || !manager.isActive(loop)) {
            loop = new Loop(sound, be, playing, intensity, x, y, z);
            map.put(be, loop); // one loop per controller in each map
            manager.play(loop);
        }
    }

    private static final class Loop extends AbstractTickableSoundInstance {

        private final WeakReference<ControllerBlockEntity> be;
        private final Predicate<ControllerBlockEntity> playing;
        private final ToDoubleFunction<ControllerBlockEntity> intensity;

        Loop(SoundEvent sound, ControllerBlockEntity be, Predicate<ControllerBlockEntity> playing,
             ToDoubleFunction<ControllerBlockEntity> intensity, double x, double y, double z) {
            super(sound, SoundSource.BLOCKS, RandomSource.create());
            this.be        = new WeakReference<>(be);
            this.playing   = playing;
            this.intensity = intensity;
            this.x = x;
            this.y = y;
            this.z = z;
            this.looping = true;
            this.delay   = 0;
            // Volume and pitch are set before the first play, not only from the first tick.
            update(be);
        }

        private void update(ControllerBlockEntity be) {
            float i = (float) intensity.applyAsDouble(be);
            // The alarm is recognised by its sound path, so renaming that sound moves it onto the
            // intensity-based branch below.
            if (getLocation().getPath().equals("condenser_alarm")) {
                // The alarm plays at fixed volume and pitch.
                this.volume = 0.35f;
                this.pitch  = 1.0f;
            } else {
                // Intensity 0 gives volume 0.25 and pitch 0.6, and 1 gives 1.0 and 1.2. The
                // condenser hum's 0.8 gives 0.85 and 1.08.
                this.volume = 0.25f + 0.75f * i;
                this.pitch  = 0.6f + 0.6f * i;
            }
        }

        @Override
        public void tick() {
            // Because the hum predicate includes the muffle check, muffling a running controller
            // stops its hum on the next tick.
            ControllerBlockEntity be = this.be.get();
            if (be == null || be.isRemoved() || !playing.test(be)) {
                stop();
            } else {
                update(be);
            }
        }
    }
}
