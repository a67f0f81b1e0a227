/*
 * Writes the collider section of the common config into a temporary game directory, reloads it,
 * and builds a 9x9 collider to check that the file's minSide decides whether the collider forms.
 */
package com.drasarel.kollider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.drasarel.kollider.multiblock.StructureBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server owner's config/kollider-common.toml, read by the host as the game starts. */
class KolliderConfigTest {

    @Test
    void theOwnersFileChangesWhatFormsAndAnOutOfRangeValueKeepsTheDefault(@TempDir Path game) throws IOException {
        ModLoader.load(Dist.DEDICATED_SERVER);
        ServerLevel level = new ServerLevel(ModLoader.startServer());
        Path file = Files.createDirectories(game.resolve("config")).resolve("kollider-common.toml");
        try {
            // With 11 required, the 9x9 channel built below must fail with the size error.
            Files.writeString(file, "[collider]\nminSide = 11\n");
            ModLoader.loadConfigs(game);
            var b = StructureBuilder.collider((p, s) -> level.setBlock(p, s, 3), new BlockPos(0, 64, 0), 9, 9, 0, false);
            level.tick();
            var structure = ((ColliderInterfaceBlockEntity) level.getBlockEntity(b.controller())).structure();
            assertEquals("Ring too small: channel is 9x9, needs at least 11x11", structure.error());
        } finally {
            // Runs even if an assertion fails, so no later test inherits minSide 11; the 6 written
            // here is also the value the last assertion probes.
            Files.writeString(file, "[collider]\nminSide = 6\n");
            ModLoader.loadConfigs(game);
        }
        // Read after the reload with minSide 6; the test expects the setting to stay at 9 rather
        // than take the 6.
        assertEquals(9, KolliderConfig.COLLIDER_MIN_SIDE.get());
    }
}
