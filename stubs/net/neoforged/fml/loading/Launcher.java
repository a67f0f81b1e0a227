// Stand-in for the game's launcher: `gametest` runs the mods' game tests on a server stand-in.
package net.neoforged.fml.loading;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;

public final class Launcher {
    private Launcher() {}

    public static void main(String[] args) {
        String mode = args.length == 0 ? "" : args[0];
        if (mode.equals("gametest")) {
            System.exit(runGameTests() ? 0 : 1);
        }
        System.err.println("usage: gametest");
        System.exit(2);
    }

    /** Every @GameTest method of the loaded @GameTestHolder classes, in name order. */
    public static List<Method> gameTests() {
        ModLoader.load(Dist.DEDICATED_SERVER);
        List<Method> tests = new ArrayList<>();
        for (Class<?> holder : ModLoader.gameTestHolders()) {
            for (Method method : holder.getDeclaredMethods()) {
                if (method.isAnnotationPresent(GameTest.class)) tests.add(method);
            }
        }
        tests.sort(java.util.Comparator.comparing(Method::getName));
        return tests;
    }

    private static boolean runGameTests() {
        List<Method> tests = gameTests();
        MinecraftServer server = ModLoader.startServer();
        int passed = 0;
        for (Method test : tests) {
            GameTestRunner.Result result = GameTestRunner.run(test, server);
            System.out.println(result.name() + ": " + (result.passed() ? "passed" : result.message()));
            if (result.passed()) passed++;
        }
        System.out.println(passed + " passed, " + (tests.size() - passed) + " failed");
        return passed == tests.size();
    }
}
