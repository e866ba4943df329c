/*
 * Registers the OP-gated mobs_epicfied command tree with Brigadier whenever Forge fires its
 * command registration event, and runs each subcommand. The solo and dual branches share one
 * builder chain; it hands the typed names to summon, which validates them through resolveItem and
 * then creates, equips, tags and adds the mob. The inspect branches read each mob's Epic Fight
 * humanoid patch and this mod's decision, table and combo-state helpers, then print either one
 * detailed report or grouped counts. The distances branch prints the rows supplied by
 * MobsEpicfiedCombatBehaviors. The class holds no mutable state; its WEAPONS and TIERS lists serve
 * both as suggestion sources and as the whitelist resolveItem checks.
 */
package com.gartenex.mobs_epicfied.event;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.gartenex.mobs_epicfied.combat.CombatDebugLog;
import com.gartenex.mobs_epicfied.combat.CombatStats;
import com.gartenex.mobs_epicfied.combat.DatapackMovesetInfo;
import com.gartenex.mobs_epicfied.combat.DualWield;
import com.gartenex.mobs_epicfied.combat.MobComboState;
import com.gartenex.mobs_epicfied.combat.MobSupport;
import com.gartenex.mobs_epicfied.combat.MobsEpicfiedCombatBehaviors;
import com.gartenex.mobs_epicfied.combat.PatchTableAccess;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.commands.synchronization.SuggestionProviders;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;
import yesman.epicfight.world.entity.ai.goal.AnimatedAttackGoal;

/**
 * {@code /mobs_epicfied} — OP-only test command for checking how mobs behave with the new
 * abilities.
 *
 * <ul>
 *   <li>{@code /mobs_epicfied solo <weapon> <tier> <entity> [pos]} — spawn the mob holding
 *       the weapon and nothing else.</li>
 *   <li>{@code /mobs_epicfied dual <weapon> <tier> <entity> [pos]} — spawn the mob with the
 *       same weapon in each hand (two independent instances).</li>
 *   <li>{@code /mobs_epicfied inspect [all]} — report on nearby humanoid Epic Fight mobs.</li>
 *   <li>{@code /mobs_epicfied distances} — list the combat distances.</li>
 * </ul>
 *
 * <p>{@code sword} and {@code axe} resolve to vanilla items, the other weapons to
 * {@code epicfight:<tier>_<weapon>}. {@code uchigatana} is special-cased to
 * {@code epicfight:uchigatana} rather than tiered.
 */
@Mod.EventBusSubscriber(modid = "mobs_epicfied")
public final class MobsEpicfiedCommands {

    /**
     * Drives both the weapon suggestions and the check in resolveItem, so a name added here must
     * also exist as a registry item. Otherwise the command fails with NO_ITEM.
     */
    private static final List<String> WEAPONS = List.of(
            "sword", "dagger", "greatsword", "axe", "spear", "tachi", "longsword", "uchigatana");
    /**
     * A tier outside this list makes resolveItem return null, for example "gold" instead of
     * "golden". Uchigatana still needs a listed tier even though it ignores it.
     */
    private static final List<String> TIERS = List.of("wooden", "stone", "iron", "golden", "diamond", "netherite");

    /**
     * Thrown both when the entity id has no registered type and when the created entity is not a
     * Mob.
     */
    private static final SimpleCommandExceptionType NOT_A_MOB = new SimpleCommandExceptionType(
            Component.m_237113_("That entity is not a Mob and can't hold items."));
    /**
     * summon checks this before resolving the item, so "dual uchigatana" gets this message even
     * when the tier is also invalid.
     */
    private static final SimpleCommandExceptionType UCHIGATANA_SOLO_ONLY = new SimpleCommandExceptionType(
            Component.m_237113_("uchigatana can only be summoned with 'solo'."));
    /**
     * Covers names outside WEAPONS or TIERS as well as registry lookups that return null or
     * Items.f_41852_.
     */
    private static final SimpleCommandExceptionType NO_ITEM = new SimpleCommandExceptionType(
            Component.m_237113_("That weapon/tier combination doesn't exist in this install."));

    /**
     * Only static members are used, so no instance is ever created.
     */
    private MobsEpicfiedCommands() {
    }

    /**
     * Found through the EventBusSubscriber annotation on the class. The event's build context is
     * passed down to loadout because the registry-backed entity argument needs it.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The requires check at level 2 sits on the root literal, so every subcommand inherits it.
        // The dual and solo branches come from the same builder and differ only in the flag.
        dispatcher.register(Commands.m_82127_("mobs_epicfied")
                .requires(src -> src.m_6761_(2))
                .then(loadout("dual", true, event))
                .then(loadout("solo", false, event))
                .then(Commands.m_82127_("inspect")
                        .executes(ctx -> inspect(ctx.getSource(), false))
                        .then(Commands.m_82127_("all")
                                .executes(ctx -> inspect(ctx.getSource(), true))))
                .then(Commands.m_82127_("distances")
                        .executes(ctx -> {
                            // Each string becomes its own chat line. The command returns 1 however
                            // many rows come back.
                            for (String row : MobsEpicfiedCombatBehaviors.describeDistances()) {
                                ctx.getSource().m_288197_(() -> Component.m_237113_(row), false);
                            }
                            return 1;
                        })));
    }

    //   · inspect      — the nearest humanoid Epic Fight mob within 16 blocks, in full:
    //                    what it physically holds vs what Epic Fight READS as its weapon,
    //                    off-hand state, which moveset the mod decides, and the resulting
    //                    runtime combat state (speed patch, stripped clips, goal presence).
    //   · inspect all  — a distribution survey of every humanoid Epic Fight mob
    //                    within 48 blocks, grouped by type, held weapon and decision.
    private static int inspect(CommandSourceStack source, boolean all) {
        // The search is a box around the source position sized by the radius: 48 for the survey
        // and 16 for the single report.
        ServerLevel level = source.m_81372_();
        Vec3 pos = source.m_81371_();
        double radius = all ? 48.0 : 16.0;
        List<Mob> found = new ArrayList<>();
        for (Mob mob : level.m_45976_(Mob.class, new AABB(pos, pos).m_82400_(radius))) {
            // Only mobs carrying a HumanoidMobPatch are kept, so mobs without Epic Fight humanoid
            // patches never appear in either report.
            if (EpicFightCapabilities.getEntityPatch(mob, HumanoidMobPatch.class) != null) {
                found.add(mob);
            }
        }
        // With no match the sender gets an error and the command returns 0.
        if (found.isEmpty()) {
            source.m_81352_(Component.m_237113_(
                    "No Epic Fight humanoid mob within " + (int) radius + " blocks."));
            return 0;
        }
        // m_20238_ gives a squared distance, as the square root taken in the header below shows.
        // Squaring keeps the order, so index 0 is the nearest mob.
        found.sort(Comparator.comparingDouble(m -> m.m_20238_(pos)));

        if (all) {
            // Survey mode: group by (type, main-hand category/style, dual, decision).
            Map<String, Integer> groups = new TreeMap<>();
            for (Mob mob : found) {
                // Never null here, because the filter above only kept mobs with this patch.
                HumanoidMobPatch<?> patch = EpicFightCapabilities.getEntityPatch(mob, HumanoidMobPatch.class);
                CapabilityItem item = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
                MobSupport.Decision decision = MobSupport.decide(patch, true);
                // Example key shape: the entity id, then "[" with either "fist" or category/style
                // and an optional " dual", then "]  -> " with the decision source and its reason
                // in parentheses.
                String key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_()) + "  ["
                        + (item.isEmpty() ? "fist"
                        : item.getWeaponCategory() + "/" + item.getStyle(patch))
                        + (DualWield.isDualWielding(patch) ? " dual" : "") + "]  -> "
                        + decision.source() + "  (" + decision.reason() + ")";
                groups.merge(key, 1, Integer::sum);
            }
            source.m_288197_(() -> Component.m_237113_(
                    found.size() + " humanoid mob(s) within " + (int) radius + " blocks:"), false);
            for (Map.Entry<String, Integer> entry : groups.entrySet()) {
                source.m_288197_(() -> Component.m_237113_(" x" + entry.getValue() + "  " + entry.getKey()), false);
            }
            // Returns the number of mobs surveyed, not the number of groups printed.
            return found.size();
        }

        Mob nearest = found.get(0);
        HumanoidMobPatch<?> patch = EpicFightCapabilities.getEntityPatch(nearest, HumanoidMobPatch.class);
        CapabilityItem item = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        CapabilityItem offItem = patch.getHoldingItemCapability(InteractionHand.OFF_HAND);
        MobSupport.Decision decision = MobSupport.decide(patch, true);
        MobComboState state = MobComboState.of(patch);
        boolean owns = MobSupport.ownsMoveset(patch);
        // The patch is read through PatchTableAccess. A null builder means the held weapon has no
        // table entry and is printed as NONE below.
        Object tableBuilder = ((PatchTableAccess) patch).mobsepicfied$tableBuilder();
        // Scans the entries reached through f_21345_ and is true if any wrapped goal is an
        // AnimatedAttackGoal.
        boolean hasGoal = nearest.f_21345_.m_148105_().stream()
                .anyMatch(w -> w.m_26015_() instanceof AnimatedAttackGoal);

        List<String> lines = new ArrayList<>();
        // The distance is the square root of the squared distance, printed to one decimal; a
        // squared value of 9.0 prints as "3.0 blocks away". f_19797_ is the same tick value the
        // rest countdown is measured against below.
        lines.add("== " + ForgeRegistries.ENTITY_TYPES.getKey(nearest.m_6095_())
                + " #" + nearest.m_19879_()
                + String.format(" (%.1f blocks away, tick %d)", Math.sqrt(nearest.m_20238_(pos)), nearest.f_19797_));
        lines.add("holds: main=" + ForgeRegistries.ITEMS.getKey(nearest.m_21205_().m_41720_())
                + " / off=" + ForgeRegistries.ITEMS.getKey(nearest.m_21206_().m_41720_()));
        lines.add("Epic Fight sees: category " + (item.isEmpty() ? "fist" : item.getWeaponCategory())
                + ", style " + item.getStyle(patch)
                + ", offhand category " + (offItem.isEmpty() ? "none" : offItem.getWeaponCategory())
                + (DualWield.isDualWielding(patch) ? "  [DUAL]" : ""));
        // Prints the main-hand style's canUseOffhand next to the patch's off-hand validity, so a
        // mismatch between the two is visible in one line.
        lines.add("off hand valid for Epic Fight: " + patch.isOffhandItemValid()
                + "  (Epic Fight draws and uses the off-hand weapon only when this is true; style "
                + item.getStyle(patch) + " canUseOffhand=" + item.getStyle(patch).canUseOffhand()
                + ", main-hand cap " + item.getClass().getSimpleName() + ")");
        lines.add("[mobFilter]: supported=" + MobSupport.isSupported(nearest)
                + ", datapack-first=" + MobSupport.prefersDatapack(nearest));
        // Three outcomes: no builder gives NONE, Epic Fight's default builder gives "built-in",
        // and any other builder is attributed to a datapack or another mod.
        lines.add("table entry for the held weapon: " + (tableBuilder == null
                ? "NONE" : MobsEpicfiedCombatBehaviors.isEpicFightDefaultBuilder(tableBuilder)
                ? "Epic Fight built-in default" : "datapack / other mod"));
        // What the installed datapacks say about this mob + weapon, and whether the clips
        // come from Epic Fight itself or from another mod.
        String weapon = item.isEmpty() ? "fist" : String.valueOf(item.getWeaponCategory());
        // The lookup uses the same "fist" fallback as the display, so a mob with an empty hand is
        // looked up under "fist" and not under a category.
        DatapackMovesetInfo.Entry entry =
                DatapackMovesetInfo.find(nearest.m_6095_(), weapon, String.valueOf(item.getStyle(patch)));
        // Checked in order: no data known for the type, then known but no entry for this weapon
        // and style, then an entry flagged custom, otherwise an entry made only of Epic Fight
        // clips.
        lines.add("datapack combat data: " + (!DatapackMovesetInfo.known(nearest.m_6095_())
                ? "none loaded for this mob type (no datapack, or not read on this side)"
                : entry == null
                ? "this mob's datapack defines nothing for " + weapon + "/" + item.getStyle(patch)
                : entry.custom()
                ? "defines " + weapon + "/" + item.getStyle(patch) + " with clips of other mods"
                : "defines " + weapon + "/" + item.getStyle(patch) + " with plain Epic Fight clips only"));
        lines.add("DECISION: " + decision.source() + " -- " + decision.reason());
        // All three feature flags print the same ownsMoveset result. Only the goal check is
        // measured on its own.
        lines.add("applied on top: attack speed=" + owns
                + ", skill-effect stripping=" + owns
                + ", parry knockback scaling=" + owns
                + ", combo AI goal present=" + hasGoal);
        // Rest ticks are restUntilTick minus the current tick, floored at 0. With restUntilTick
        // 1200 the line shows 20 at tick 1180 and 0 at tick 1250.
        lines.add("combo state: progress=" + state.progress
                + ", rest ticks left=" + Math.max(0, state.restUntilTick - nearest.f_19797_)
                + ", last moveset log=" + (state.lastMovesetDecision == null ? "(debug.combatLog was off)"
                : "logged"));
        lines.add("Epic Fight moveset table (category: style(source)):");
        for (String row : ((PatchTableAccess) patch).mobsepicfied$describeTable()) {
            lines.add("   " + row);
        }
        // The lines are collected first and then sent one chat message each, each lambda capturing
        // its own string.
        for (String line : lines) {
            source.m_288197_(() -> Component.m_237113_(line), false);
        }
        return 1;
    }

    /**
     * The entity argument is used as a raw builder so the summonable-entity suggestion
     * provider can be attached; the chain therefore needs a cast back at the end.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static LiteralArgumentBuilder<CommandSourceStack> loadout(
            String name, boolean dual, RegisterCommandsEvent event) {
        // Builds two endings: one without pos uses the source's position, and one with pos uses
        // the parsed Vec3. Both pass the raw weapon and tier strings and the entity key's location
        // to summon. The cast through Object returns the raw chain to the typed builder.
        return (LiteralArgumentBuilder<CommandSourceStack>) (Object)
                Commands.m_82127_(name)
                        .then(Commands.m_82129_("weapon", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(WEAPONS, builder))
                                .then(Commands.m_82129_("tier", StringArgumentType.word())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(TIERS, builder))
                                        .then(((RequiredArgumentBuilder)
                                                (Object) Commands.m_82129_("entity",
                                                ResourceArgument.m_247102_(event.getBuildContext(), Registries.f_256939_)))
                                                .suggests(SuggestionProviders.f_121645_)
                                                .executes(ctx -> summon((CommandSourceStack) ctx.getSource(), dual,
                                                        StringArgumentType.getString(ctx, "weapon"),
                                                        StringArgumentType.getString(ctx, "tier"),
                                                        ResourceArgument.m_247713_(ctx, "entity").m_205785_().m_135782_(),
                                                        ((CommandSourceStack) ctx.getSource()).m_81371_()))
                                                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                                        .executes(ctx -> summon(ctx.getSource(), dual,
                                                                StringArgumentType.getString(ctx, "weapon"),
                                                                StringArgumentType.getString(ctx, "tier"),
                                                                ResourceArgument.m_247713_(ctx, "entity").m_205785_().m_135782_(),
                                                                Vec3Argument.m_120844_(ctx, "pos")))))));
    }

    /**
     * Runs in order: reject dual uchigatana, resolve the item, create the entity, position and
     * equip it, tag it, add it to the level, then log and report. Any failure before the add
     * throws and leaves nothing in the world.
     */
    private static int summon(CommandSourceStack source, boolean dual, String weapon, String tier,
                              ResourceLocation entityId, Vec3 pos) throws CommandSyntaxException {
        // The comparison ignores case, so "Uchigatana" is rejected too; resolveItem only ever
        // receives lowercase names.
        if (dual && weapon.equalsIgnoreCase("uchigatana")) {
            throw UCHIGATANA_SOLO_ONLY.create();
        }
        // Lowercasing lets "IRON" "Sword" resolve to minecraft:iron_sword.
        Item item = resolveItem(weapon.toLowerCase(), tier.toLowerCase());
        if (item == null) {
            throw NO_ITEM.create();
        }

        ServerLevel level = source.m_81372_();
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        // An unregistered id yields a null type and falls through to NOT_A_MOB.
        Entity entity = type == null ? null : type.m_20615_(level);
        // A created entity that is not a Mob goes through m_146870_ and is never added, since
        // m_7967_ is reached only for mobs.
        if (!(entity instanceof Mob mob)) {
            if (entity != null) {
                entity.m_146870_();
            }
            throw NOT_A_MOB.create();
        }

        // The yaw is the level's random value scaled by 360 and the pitch is 0.
        mob.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item));
        // In solo mode the off hand is set to the empty stack, which overrides anything already
        // there. In dual mode it gets a second, separate stack, so the hands never share one
        // ItemStack instance.
        mob.m_8061_(EquipmentSlot.OFFHAND, dual ? new ItemStack(item) : ItemStack.f_41583_);
        mob.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        mob.m_21409_(EquipmentSlot.OFFHAND, 0.0F);
        mob.m_21530_();
        // Marked before joining the world so join-event handlers leave this loadout alone.
        mob.getPersistentData().m_128379_(DualWield.COMMAND_LOADOUT_TAG, true);
        mob.getPersistentData().m_128379_("awakenedmobs_processed", true);

        // If the level refuses the mob, the sender gets an error and the command returns 0. The
        // tags set above then have no effect.
        if (!level.m_7967_(mob)) {
            source.m_81352_(Component.m_237113_("Could not add " + entityId + " to the world."));
            return 0;
        }

        // The capability is read from a fresh stack of the item. A null capability leaves the
        // category null, which forces dualProfile to false.
        CapabilityItem cap = EpicFightCapabilities.getItemStackCapability(new ItemStack(item));
        WeaponCategory category = cap == null ? null : cap.getWeaponCategory();
        // True only in dual mode with a known category for which dualBuilderFor returns a builder.
        boolean dualProfile = dual && category != null
                && MobsEpicfiedCombatBehaviors.dualBuilderFor(category) != null;
        // Counts command summons under separate keys for dual and solo mode.
        CombatStats.inc(dual ? "command.dual" : "command.solo");
        CombatDebugLog.logEntity(mob, "summoned by command, " + (dual ? "dual " : "solo ") + item
                + " (category " + category + (dual ? ", dual profile " + dualProfile : "") + ")");
        // Example: dual spear with no dual builder appends "(no dedicated dual profile for
        // <category> ...)" to the message. Solo summons never get this note.
        String note = dual && !dualProfile
                ? " (no dedicated dual profile for " + category + " -- uses the single-weapon moveset)"
                : "";
        String what = dual ? "dual-wielding " + entityId + " with 2x " : "solo " + entityId + " with ";
        // Added when MobSupport.isSupported rejects the summoned mob, telling the sender that the
        // mob keeps Epic Fight's default moveset.
        String filterNote = MobSupport.isSupported(mob) ? ""
                : " [excluded by mobFilter: keeps Epic Fight's default moveset]";
        source.m_288197_(() -> Component.m_237113_(
                "Summoned " + what + ForgeRegistries.ITEMS.getKey(item) + note + filterNote), true);
        return 1;
    }

    /**
     * Returns null for any name outside the lists, or when the registry gives null or
     * Items.f_41852_. summon turns null into NO_ITEM.
     */
    private static Item resolveItem(String weapon, String tier) {
        if (!WEAPONS.contains(weapon) || !TIERS.contains(tier)) {
            return null;
        }
        // The tier is ignored here, so any listed tier gives the same epicfight:uchigatana item.
        if (weapon.equals("uchigatana")) {
            Item uchigatana = ForgeRegistries.ITEMS.getValue(new ResourceLocation("epicfight", "uchigatana"));
            return uchigatana == null || uchigatana == Items.f_41852_ ? null : uchigatana;
        }
        // Example: sword with iron gives minecraft:iron_sword, while dagger with golden gives
        // epicfight:golden_dagger.
        String namespace = weapon.equals("sword") || weapon.equals("axe") ? "minecraft" : "epicfight";
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(namespace, tier + "_" + weapon));
        return item == null || item == Items.f_41852_ ? null : item;
    }
}
