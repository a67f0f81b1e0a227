// Stand-in for Minecraft's Connection: the network link a packet arrived on (no state here).
package net.minecraft.network;

public class Connection {}
