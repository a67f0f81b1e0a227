// Stand-in for the game's launcher: `gametest` runs the mods' game tests on a server stand-in;
// `client [--quickPlaySingleplayer NAME]` runs the client stand-in with stdin as the player's chat.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.client.Minecraft;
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
        if (mode.equals("client")) {
            runClient(List.of(args));
            System.exit(0);
        }
        System.err.println("usage: gametest | client [--quickPlaySingleplayer NAME]");
        System.exit(2);
    }

    /**
     * The client ticks 20 times a second; each stdin line is chat (or a / command) of the player.
     * It ends with stdin, or, while -Dkollider.autodemo has the mod's demo run, when that stops it.
     */
    private static void runClient(List<String> args) {
        Minecraft mc = Minecraft.start();
        int quickPlay = args.indexOf("--quickPlaySingleplayer");
        if (quickPlay >= 0) mc.quickPlay(args.get(quickPlay + 1));
        boolean demo = System.getProperty("kollider.autodemo") != null;
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        String end = new String("end of input");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                // a closed input ends it the same way
            }
            lines.add(end);
        });
        reader.setDaemon(true);
        reader.start();
        boolean input = true;
        for (long next = System.nanoTime(); mc.isRunning() && (input || demo); ) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line == end) input = false;
                else mc.chat(line);
            }
            mc.tick();
            next += 50_000_000L;
            LockSupport.parkNanos(next - System.nanoTime());
        }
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
