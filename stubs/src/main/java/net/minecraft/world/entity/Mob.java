// Stand-in for Minecraft's Mob: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A living entity with a mind of its own (animals, monsters); mob AI is not rebuilt. */
public abstract class Mob extends LivingEntity {
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** Whether the mob's mind is switched off (it stands still); AI isn't rebuilt, so it is only kept and saved. */
    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("NoAI", noAi);
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        noAi = input.getBooleanOr("NoAI", noAi);
    }
}
