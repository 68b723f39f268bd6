// Stand-in for Minecraft's LivingEntity: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

/** An entity with equipment, attributes and item use: mobs and players. */
public abstract class LivingEntity extends Entity implements ContainerUser {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private boolean fallFlying;
    private float health = -1.0F;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    /** The way the body faces; with no turning over ticks here, it follows the head's yaw at once. */
    public float yBodyRot;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        super.snapTo(x, y, z, yRot, xRot);
        this.yBodyRot = yRot;
    }

    @Override
    public void setYRot(float yRot) {
        super.setYRot(yRot);
        this.yBodyRot = yRot;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    /** The entity's value of an attribute; made at the attribute's default when first asked for. */
    public @Nullable AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /** The hand an item is used with: the main hand, the only one items are used from here. */
    public InteractionHand getUsedItemHand() {
        return InteractionHand.MAIN_HAND;
    }

    public float getMaxHealth() {
        return (float) getAttribute(Attributes.MAX_HEALTH).getValue();
    }

    /** Full health until first set. */
    public float getHealth() {
        return health < 0.0F ? getMaxHealth() : health;
    }

    /** No health left (the death animation plays until the entity is removed). */
    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    /** Puts the effect on, replacing the same effect's old instance. */
    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public @Nullable MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public boolean removeAllEffects() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    /**
     * The slot a stack is worn in, as vanilla wears it: helmets, heads and carved pumpkins on the
     * head, chestplates and elytra on the chest, leggings, boots, the shield in the off hand; anything
     * else in the main hand. (Told by the item's id; no equippable component is kept here.)
     */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String path = id == null ? "" : id.getPath();
        if (path.endsWith("_helmet") || path.endsWith("_head") || path.endsWith("_skull") || path.equals("carved_pumpkin")) {
            return EquipmentSlot.HEAD;
        }
        if (path.endsWith("_chestplate") || path.equals("elytra")) {
            return EquipmentSlot.CHEST;
        }
        if (path.endsWith("_leggings")) {
            return EquipmentSlot.LEGS;
        }
        if (path.endsWith("_boots")) {
            return EquipmentSlot.FEET;
        }
        return path.equals("shield") ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
    }

    /** Effects count down and end. */
    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(effect -> !effect.tick());
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putFloat("Health", getHealth());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        health = input.getFloatOr("Health", health);
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    protected void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }
}
