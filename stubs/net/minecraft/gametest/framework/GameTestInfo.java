// Stand-in for Minecraft's GameTestInfo: one running game test, its schedule, conditions and outcome.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public class GameTestInfo {
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    /**
     * Counts tickTest calls from zero, whereas Minecraft's GameTestInfo takes its tick count from
     * the level's game time minus the test's start tick.
     */
    private long tick;
    private final TreeMap<Long, List<Runnable>> scheduled = new TreeMap<>();
    private final List<Runnable> eachTick = new ArrayList<>();
    private final List<Runnable> conditions = new ArrayList<>();
    @Nullable
    private String lastAssertion;
    private boolean done;
    private boolean passed;
    private String message = "";

    public GameTestInfo(ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.level = level;
        this.origin = origin;
        this.timeoutTicks = timeoutTicks;
    }

    public ServerLevel level() {
        return level;
    }

    public BlockPos origin() {
        return origin;
    }

    public boolean isDone() {
        return done;
    }

    public boolean passed() {
        return passed;
    }

    public String message() {
        return message;
    }

    void runAt(long time, Runnable action) {
        scheduled.computeIfAbsent(time, t -> new ArrayList<>()).add(action);
    }

    void onEachTick(Runnable action) {
        eachTick.add(action);
    }

    void succeedWhen(Runnable condition) {
        conditions.add(condition);
    }

    public void succeed() {
        finish(true, "");
    }

    public void fail(Throwable t) {
        finish(false, t instanceof GameTestAssertException ? t.getMessage() : t.toString());
    }

    private void finish(boolean ok, String why) {
        if (done) return;
        done = true;
        passed = ok;
        message = why;
    }

    /**
     * One game tick after the level has ticked: the actions due, the every-tick actions, the
     * timeout, then the success conditions (an assertion failure there just means "not yet").
     */
    public void tickTest() {
        if (done) return;
        tick++;
        while (!done && !scheduled.isEmpty() && scheduled.firstKey() <= tick) {
            for (Runnable r : scheduled.pollFirstEntry().getValue()) if (!done) run(r);
        }
        for (Runnable r : List.copyOf(eachTick)) if (!done) run(r);
        if (done) return;
        if (tick > timeoutTicks) {
            finish(false, lastAssertion != null ? lastAssertion
                    : "Didn't succeed or fail within " + timeoutTicks + " ticks");
            return;
        }
        for (Runnable c : List.copyOf(conditions)) {
            if (done) return;
            try {
                c.run();
                succeed();
            } catch (GameTestAssertException e) {
                lastAssertion = e.getMessage();
            } catch (Throwable t) {
                fail(t);
            }
        }
    }

    private void run(Runnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            fail(t);
        }
    }
}
