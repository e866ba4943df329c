// Stand-in for Minecraft's LivingEntity: health, attributes, equipment, hurt and knockback (posting Forge's events).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import org.slf4j.Logger;

import com.mojang.logging.LogUtils;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

/**
 * Holds an entity's health, attributes and equipment and runs hurt, knockback and death through
 * the Forge living events; setLevel, setItemSlot and tick together report hand changes to
 * listeners.
 */
public abstract class LivingEntity extends Entity {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final AttributeMap attributes = new AttributeMap();
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
    /** The hand items listeners last heard of (as the entity joined, or by an event). */
    private final Map<EquipmentSlot, ItemStack> heardHands = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private LivingEntity lastHurtByMob;
    /** yBodyRot */
    public float f_20883_;
    /** yHeadRot */
    public float f_20885_;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        attributes.m_22146_(Attributes.f_22276_).m_22100_(type.health());
        attributes.m_22146_(Attributes.f_22279_).m_22100_(type.speed());
        attributes.m_22146_(Attributes.f_22281_).m_22100_(type.damage());
        attributes.m_22146_(Attributes.f_22283_);
        health = m_21233_();
    }

    /** Hands as they are when the entity joins (what join listeners see first). */
    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        heardHands.put(EquipmentSlot.MAINHAND, m_21205_());
        heardHands.put(EquipmentSlot.OFFHAND, m_21206_());
    }

    /** Hand changes made while joining reach listeners at the first tick; then LivingTickEvent (Epic Fight ticks its patch there) and the entity tick. */
    @Override
    public void tick() {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            ItemStack heard = heardHands.getOrDefault(slot, ItemStack.f_41583_);
            if (!ItemStack.m_41728_(heard, m_6844_(slot))) {
                heardHands.put(slot, m_6844_(slot));
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, heard, m_6844_(slot)));
            }
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.tick();
    }

    /** getHealth / setHealth / getMaxHealth */
    public float m_21223_() { return health; }

    public void m_21153_(float value) { health = Math.max(0.0F, Math.min(m_21233_(), value)); }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    /** getAttribute / getAttributeValue */
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }

    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) { return items.getOrDefault(slot, ItemStack.f_41583_); }

    /** setItemSlot: swaps the items' attribute modifiers; a hand change in a level posts LivingEquipmentChangeEvent at once */
    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack to = stack == null ? ItemStack.f_41583_ : stack;
        ItemStack from = m_6844_(slot);
        items.put(slot, to);
        attributes.m_22161_(from.m_41638_(slot));
        attributes.m_22178_(to.m_41638_(slot));
        // Only hand slots are reported, and at once; Minecraft finds changes of every slot, armor
        // included, during the tick.
        if (isInLevel() && slot.m_20743_() == EquipmentSlot.Type.HAND) {
            ItemStack heard = heardHands.getOrDefault(slot, ItemStack.f_41583_);
            heardHands.put(slot, to);
            if (!ItemStack.m_41728_(heard, to)) MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, heard, to));
        }
    }

    /** getMainHandItem / getOffhandItem */
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    /** setYBodyRot / setYHeadRot */
    public void m_5618_(float rot) { f_20883_ = rot; }

    public void m_5616_(float rot) { f_20885_ = rot; }

    /** setLastHurtByMob */
    public void m_6703_(LivingEntity mob) { lastHurtByMob = mob; }

    /** hurt: invulnerable frames, LivingAttackEvent, LivingHurtEvent, damage, knockback from the causing entity */
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_() || m_9236_() == null) return false;
        // Inside the invulnerable frames this stub rejects every hit without the tag, while
        // Minecraft still applies the part of a stronger hit above the last one.
        if (f_19802_ > 10 && !source.m_269533_(DamageTypeTags.f_273918_)) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        // No armor, absorption or LivingDamageEvent step follows here, unlike Minecraft: the
        // LivingHurtEvent amount comes straight off health.
        float dealt = hurt.getAmount();
        m_21153_(health - dealt);
        f_19802_ = 20;
        Entity cause = source.m_7639_();
        if (cause instanceof LivingEntity living) m_6703_(living);
        LOGGER.info("hurt {} by {} ({}) amount {} -> health {}", this, cause == null ? "-" : cause, source.m_19385_(),
                String.format("%.2f", dealt), String.format("%.2f", health));
        if (cause != null) m_147240_(0.4, cause.m_20185_() - m_20185_(), cause.m_20189_() - m_20189_());
        if (health <= 0.0F) m_6667_(source);
        return true;
    }

    /** die: logged, then removed from the level */
    public void m_6667_(DamageSource source) {
        // Death here only logs and removes the entity; Minecraft's die also posts LivingDeathEvent
        // and drops loot.
        LOGGER.info("{} died ({})", this, source.m_19385_());
        m_146870_();
    }

    /** knockback: pushes away from (x, z), the direction toward the source; LivingKnockBackEvent may change or cancel it */
    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        double s = event.getStrength() * (1.0 - m_21133_(Attributes.f_22278_));
        double rx = event.getRatioX(), rz = event.getRatioZ();
        double len = Math.sqrt(rx * rx + rz * rz);
        if (s <= 0.0 || len < 1.0E-5) return;
        f_19864_ = true;
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_ / 2.0 - rx / len * s, m_20096_() ? Math.min(0.4, v.f_82480_ / 2.0 + s) : v.f_82480_,
                v.f_82481_ / 2.0 - rz / len * s);
    }
}
