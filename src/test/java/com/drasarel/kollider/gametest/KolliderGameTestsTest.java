/*
 * Turns each game test the launcher finds into a JUnit dynamic test run on one shared server,
 * failing with the runner's message when a test does not pass.
 */
package com.drasarel.kollider.gametest;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.fml.loading.ModLoader;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/** Runs each of the mod's game tests through the game-test server, as the gametest start does. */
class KolliderGameTestsTest {

    @TestFactory
    Stream<DynamicTest> everyGameTestPasses() {
        var tests = Launcher.gameTests();
        // A floor on the count makes tests dropped from discovery fail here instead of passing
        // unnoticed.
        assertTrue(tests.size() >= 47, "game tests found: " + tests.size());
        MinecraftServer server = ModLoader.startServer();
        return tests.stream().map(test -> DynamicTest.dynamicTest(test.getName(), () -> {
            GameTestRunner.Result result = GameTestRunner.run(test, server);
            assertTrue(result.passed(), result.message());
        }));
    }
}
