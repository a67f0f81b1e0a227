// Stand-in for Minecraft's LivingEntity: an entity with health that can be hurt and dies.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    /** Ticks left during which further hurts are ignored. */
    public int invulnerableTime;
    protected float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    public float getMaxHealth() {
        return 20;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    /** Takes the damage unless dead or still invulnerable from the last hit; at zero health the entity dies. */
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || invulnerableTime > 0) return false;
        health = Math.max(0, health - amount);
        invulnerableTime = 20;
        if (health <= 0) die(source);
        return true;
    }

    /** Leaves the level. */
    public void die(DamageSource source) {
        discard();
    }

    @Override
    public void tick() {
        if (invulnerableTime > 0) invulnerableTime--;
    }
}
