// Host for running game tests (Minecraft's runner stands behind this): one test method in a level, tick by tick.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class GameTestRunner {
    /** Where each test's relative position (0, 0, 0) lies. */
    public static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

    public record Result(String name, boolean passed, String message) {}

    private GameTestRunner() {}

    /**
     * Runs the static @GameTest method in a fresh, empty level of the server: the method at tick 0,
     * then level tick and test tick until it succeeds, fails or times out.
     */
    public static Result run(Method test, MinecraftServer server) {
        ServerLevel level = new ServerLevel(server);
        GameTest meta = test.getAnnotation(GameTest.class);
        String name = test.getDeclaringClass().getSimpleName() + "." + test.getName();
        GameTestInfo info = new GameTestInfo(level, ORIGIN, meta == null ? 100 : meta.timeoutTicks());
        try {
            test.invoke(null, new GameTestHelper(info));
        } catch (InvocationTargetException e) {
            info.fail(e.getCause());
        } catch (IllegalAccessException e) {
            info.fail(e);
        }
        while (!info.isDone()) {
            try {
                level.tick();
            } catch (RuntimeException e) {
                info.fail(e);
                break;
            }
            info.tickTest();
        }
        return new Result(name, info.passed(), info.message());
    }
}
