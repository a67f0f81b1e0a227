// Stand-in for Minecraft's ClientLevel: the client's copy of the server level, kept by the updates the server sends.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    private static final Connection CONNECTION = new Connection();
    private final ServerLevel server;
    private final Set<BlockPos> sent = new LinkedHashSet<>();
    /** Host: particles added, by kind (a simple type's id path, else the options' class name). */
    public final Map<String, Integer> particles = new TreeMap<>();

    /** Host: a client of the server level from now on. */
    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
        server.listeners.add(new Listener() {
            @Override
            public void blockUpdated(BlockPos pos) {
                sent.add(pos.immutable());
            }

            @Override
            public void particles(ParticleOptions particle, double x, double y, double z, int count) {
                for (int i = 0; i < count; i++) addParticle(particle, x, y, z, 0, 0, 0);
            }
        });
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        String kind = particle instanceof SimpleParticleType s ? s.id().getPath() : particle.getClass().getSimpleName();
        particles.merge(kind, 1, Integer::sum);
    }

    /**
     * Host: applies the block updates the server sent: the block, then its block entity's data
     * (a new block entity gets the update tag, as on chunk load; a kept one the update packet).
     */
    public void sync() {
        for (BlockPos pos : List.copyOf(sent)) {
            BlockEntity before = getBlockEntity(pos);
            setBlock(pos, server.getBlockState(pos), Block.UPDATE_KNOWN_SHAPE);
            BlockEntity theirs = server.getBlockEntity(pos), mine = getBlockEntity(pos);
            if (theirs == null || mine == null) continue;
            if (mine != before) mine.handleUpdateTag(theirs.getUpdateTag(registryAccess()), registryAccess());
            else if (theirs.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet)
                mine.onDataPacket(CONNECTION, packet, registryAccess());
        }
        sent.clear();
    }

    /** Host: one client tick: the server's time and the block entities' client tickers. */
    public void tick() {
        gameTime = server.getGameTime();
        tickBlockEntities();
    }
}
