package com.drasarel.kollider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.drasarel.kollider.multiblock.StructureBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.ModLoader;

import org.junit.jupiter.api.Test;

class KolliderConfigTest {

    @Test
    void aChangedMinSideChangesWhatFormsAndStaysInItsRange() {
        ModLoader.load(Dist.DEDICATED_SERVER);
        ServerLevel level = new ServerLevel(ModLoader.startServer());
        assertThrows(IllegalArgumentException.class, () -> KolliderConfig.COLLIDER_MIN_SIDE.set(6));
        KolliderConfig.COLLIDER_MIN_SIDE.set(11);
        try {
            var b = StructureBuilder.collider((p, s) -> level.setBlock(p, s, 3), new BlockPos(0, 64, 0), 9, 9, 0, false);
            level.tick();
            var structure = ((ColliderInterfaceBlockEntity) level.getBlockEntity(b.controller())).structure();
            assertEquals("Ring too small: channel is 9x9, needs at least 11x11", structure.error());
        } finally {
            KolliderConfig.COLLIDER_MIN_SIDE.set(9);
        }
    }
}
