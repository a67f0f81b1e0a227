// Stand-in for Minecraft's RenderType: a kind of geometry batch (nothing is batched here).
package net.minecraft.client.renderer;

public class RenderType {
}
