// Stand-in for Epic Fight's entity event listeners: patches are attached on join and driven on tick, equipment change and hurt.
package yesman.epicfight.events;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.shelmarow.combat_evolution.ai.util.CEPatchUtils;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;
import yesman.epicfight.world.capabilities.entitypatch.mob.VindicatorPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.StunType;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

@Mod.EventBusSubscriber(modid = "epicfight")
public final class EntityEvents {
    private static final Logger LOGGER = LoggerFactory.getLogger("EpicFight");

    /** Vanilla mob types Epic Fight patches as humanoids (datapack bipeds are added to these). */
    private static final Set<String> HUMANOIDS = Set.of("minecraft:zombie", "minecraft:husk", "minecraft:drowned",
            "minecraft:zombie_villager", "minecraft:skeleton", "minecraft:stray", "minecraft:wither_skeleton",
            "minecraft:piglin", "minecraft:piglin_brute", "minecraft:zombified_piglin", "minecraft:vindicator",
            "minecraft:pillager", "minecraft:evoker");

    private EntityEvents() {}

    public static boolean isHumanoid(EntityType<?> type) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return HumanoidMobPatch.DATAPACK_BIPEDS.contains(type) || (id != null && HUMANOIDS.contains(id.toString()));
    }

    private static LivingEntityPatch<?> createPatch(Entity entity) {
        if (entity instanceof ServerPlayer player) return new ServerPlayerPatch(player);
        if (entity instanceof PathfinderMob mob && isHumanoid(mob.m_6095_())) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
            return id != null && id.toString().equals("minecraft:vindicator") ? new VindicatorPatch<>(mob) : new HumanoidMobPatch<>(mob);
        }
        return null;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onJoin(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        if (EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class) != null) return;
        LivingEntityPatch<?> patch = createPatch(entity);
        if (patch == null) return;
        // This stub attaches the patch when the entity joins the level; Epic Fight itself attaches
        // entity patches through Forge's capability attach event.
        EpicFightCapabilities.attach(entity, patch);
        LOGGER.info("[patch] {} attached", patch);
        patch.onJoinWorld();
    }

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), LivingEntityPatch.class);
        if (patch != null) patch.tick();
    }

    @SubscribeEvent
    public static void onEquip(LivingEquipmentChangeEvent event) {
        EquipmentSlot slot = event.getSlot();
        if (slot != EquipmentSlot.MAINHAND && slot != EquipmentSlot.OFFHAND) return;
        HumanoidMobPatch<?> patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), HumanoidMobPatch.class);
        if (patch == null) return;
        InteractionHand hand = slot == EquipmentSlot.MAINHAND ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        patch.updateHeldItem(EpicFightCapabilities.getItemStackCapability(event.getFrom()),
                EpicFightCapabilities.getItemStackCapability(event.getTo()), event.getFrom(), event.getTo(), hand);
        patch.modifyLivingMotionByCurrentItem(false);
        patch.initAI();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        Entity attacker = event.getSource().m_7639_();
        ServerPlayerPatch playerpatch = EpicFightCapabilities.getEntityPatch(victim, ServerPlayerPatch.class);
        if (playerpatch != null && attacker instanceof Mob) {
            SkillContainer container = playerpatch.getGuardContainer();
            if (container != null && container.getSkill() instanceof GuardSkill skill) {
                float amount = event.getAmount();
                TakeDamageEvent.Attack attack = new TakeDamageEvent.Attack(victim, event.getSource(), amount);
                CapabilityItem item = playerpatch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
                skill.guard(container, item, attack, 0.25F + amount * 0.05F, amount * 0.25F, skill != GuardSkill.GUARD);
                if (attack.isCanceled()) {
                    event.setCanceled(true);
                    return;
                }
            }
        }
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(victim, LivingEntityPatch.class);
        if (patch == null) return;
        if (patch instanceof MobPatch<?> && ModList.get().isLoaded("combat_evolution")) CEPatchUtils.onDamageTaken(patch, event.getAmount());
        if (patch instanceof HumanoidMobPatch<?>) patch.applyStun(StunType.SHORT, 0.5F);
    }
}
