package com.drasarel.kollider.client;

import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * Draws the item racing round a spinning collider ring: it travels the ring's centre line at the
 * spin phase, spirals about it at the helix phase, and pulls a fading trail of copies behind it.
 */
public class ColliderRenderer implements BlockEntityRenderer<ColliderInterfaceBlockEntity> {

    /** Copies drawn behind the racer, one per tick of travel back. */
    private static final int TRAIL = 4;
    /** Distance of the spiral from the centre line; the 3x3 channel leaves 1.5 blocks. */
    private static final double HELIX_RADIUS = 0.6;
    /** Size of the racer; each trail copy is smaller. */
    private static final float SCALE = 0.5f;

    @Override
    public void render(ColliderInterfaceBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        ItemStack item = be.racing();
        float spin = be.spin(partialTick);
        // Nothing races before the client knows the ring, with nothing synced, or while the ring
        // stands still.
        if (!be.hasRing() || item.isEmpty() || spin <= 0) return;
        double phase = be.spinPhase(partialTick);
        double helix = be.helixPhase(partialTick);
        // Copy k sits where the racer was k ticks ago: the phases advance by VISUAL_SPEED and
        // HELIX_SPEED per tick at full spin, scaled by the current spin.
        for (int k = TRAIL; k >= 0; k--) {
            drawAt(be, item, phase - k * ColliderInterfaceBlockEntity.VISUAL_SPEED * spin,
                    helix - k * ColliderInterfaceBlockEntity.HELIX_SPEED * spin,
                    SCALE * (1 - k / (TRAIL + 1f)), pose, buffers);
        }
    }

    private void drawAt(ColliderInterfaceBlockEntity be, ItemStack item, double distance, double helix, float scale,
                        PoseStack pose, MultiBufferSource buffers) {
        double[] p = be.ringPoint(distance);
        // The direction of travel comes from a point a little further on. For example, on the
        // first edge (+X) it is (0.1, 0), so the spiral's sideways axis is (0, 0.1).
        double[] ahead = be.ringPoint(distance + 0.1);
        double dx = ahead[0] - p[0], dz = ahead[1] - p[1];
        double len = Math.sqrt(dx * dx + dz * dz);
        // At a corner the two points can land on different edges; the diagonal still gives a
        // usable direction, and a zero length never happens for two distinct distances.
        double sideX = -dz / len, sideZ = dx / len;
        // One helix phase unit is one full turn round the centre line.
        double turn = helix * 2 * Math.PI;
        double side = Math.cos(turn) * HELIX_RADIUS, up = Math.sin(turn) * HELIX_RADIUS;
        BlockPos origin = be.getBlockPos();
        pose.pushPose();
        // The pose starts at the interface block; the ring's centre line is half a block above
        // ringY, at the block centres ringPoint gives.
        pose.translate(p[0] + sideX * side - origin.getX(),
                be.ringY() + 0.5 + up - origin.getY(),
                p[1] + sideZ * side - origin.getZ());
        // Faces the direction of travel and tumbles with the spiral.
        pose.mulPose(Axis.YP.rotationDegrees((float) Math.toDegrees(Math.atan2(dx, dz))));
        pose.mulPose(Axis.XP.rotationDegrees((float) Math.toDegrees(turn)));
        pose.scale(scale, scale, scale);
        // Full brightness: the racer glows inside the dark tube.
        Minecraft.getInstance().getItemRenderer().renderStatic(item, ItemDisplayContext.GROUND,
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, pose, buffers, be.getLevel(),
                (int) origin.asLong());
        pose.popPose();
    }

    /** The racer leaves the interface block far behind, so the whole ring is this renderer's area. */
    @Override
    public AABB getRenderBoundingBox(ColliderInterfaceBlockEntity be) {
        return be.ringBounds();
    }
}
