// Stand-in for Mojang's RenderTarget: the frame buffer (no pixels here).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
}
