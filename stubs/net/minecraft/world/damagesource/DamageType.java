// Stand-in for Minecraft's DamageType: a kind of damage, loaded from data/<ns>/damage_type/*.json.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
