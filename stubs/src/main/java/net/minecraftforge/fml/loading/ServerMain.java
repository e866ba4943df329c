// Stand-in for the game's dedicated server start: loads the mod as Forge would, then reads console lines.
package net.minecraftforge.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.data.reloader.MobPatchReloadListener;
import yesman.epicfight.client.renderer.patched.entity.PatchedRenderers;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.StunType;
import yesman.epicfight.world.item.EpicFightItems;

public final class ServerMain {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    public final Path runDir;
    public final ServerLevel level = new ServerLevel();
    public final ServerPlayer player;
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private boolean running = true;

    private ServerMain(Path runDir) throws Exception {
        this.runDir = runDir;
        EntityType.bootstrap();
        EpicFightItems.bootstrap();
        List<String> mods = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        scan(mods, subscribers);
        for (String mod : mods) {
            Class<?> modClass = Class.forName(mod);
            String modId = modClass.getAnnotation(net.minecraftforge.fml.common.Mod.class).value();
            ModLoadingContext.get().setActiveModId(modId);
            modClass.getDeclaredConstructor().newInstance();
            LOGGER.info("Constructed mod {} ({})", modId, mod);
        }
        for (String subscriber : subscribers) {
            // Every class marked @Mod.EventBusSubscriber goes onto MinecraftForge.EVENT_BUS here,
            // whatever its bus and dist settings say; Forge instead registers each one on the bus
            // the annotation names (the FORGE bus by default, or the mod's own bus) and only on
            // the physical sides it lists.
            MinecraftForge.EVENT_BUS.register(Class.forName(subscriber));
        }
        ModConfig.loadAll(runDir.resolve("config"));
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());
        this.player = new ServerPlayer(this.level, "operator");
        this.player.m_7678_(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        this.level.m_7967_(this.player);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(this.dispatcher, new CommandBuildContext()));
        reloadPacks();
    }

    /** Starts the stand-in server in {@code runDir} (config/ and datapacks/ live there). */
    public static ServerMain start(Path runDir) throws Exception {
        Files.createDirectories(runDir.resolve("datapacks"));
        return new ServerMain(runDir);
    }

    public static void main(String[] args) throws Exception {
        ServerMain server = start(Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath());
        LOGGER.info("Done. Type a command, e.g. /mobs_epicfied distances, summon minecraft:zombie 2 64 2 minecraft:iron_sword, tick 20, list, stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (server.running && (line = in.readLine()) != null) {
            server.run(line);
        }
        if (server.running) {
            server.run("stop");
        }
    }

    /** Finds the @Mod and @Mod.EventBusSubscriber classes on the class path by reading their bytes. */
    private static void scan(List<String> mods, List<String> subscribers) throws IOException, URISyntaxException {
        Path root = Path.of(ServerMain.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Path> roots = new ArrayList<>(List.of(root));
        Path modRoot = Path.of(Thread.currentThread().getContextClassLoader().getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        if (!roots.contains(modRoot)) roots.add(modRoot);
        for (Path base : roots) {
            if (!Files.isDirectory(base)) continue;
            try (Stream<Path> files = Files.walk(base)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = base.relativize(file).toString().replace(java.io.File.separatorChar, '.');
                    name = name.substring(0, name.length() - ".class".length());
                    if (name.contains(".mixin.")) continue;
                    int kind = annotationOf(file);
                    if (kind == 1) mods.add(name);
                    if (kind == 2) subscribers.add(name);
                }
            }
        }
    }

    private static int annotationOf(Path file) throws IOException {
        int[] kind = {0};
        try (InputStream in = Files.newInputStream(file)) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (MOD_ANNOTATION.equals(descriptor)) kind[0] = 1;
                    if (SUBSCRIBER_ANNOTATION.equals(descriptor)) kind[0] = 2;
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        }
        return kind[0];
    }

    /** Reads the packs in datapacks/ (and the mod's own data/) and tells listeners tags changed. */
    public void reloadPacks() throws IOException {
        List<Path> packs = new ArrayList<>();
        try (Stream<Path> list = Files.list(this.runDir.resolve("datapacks"))) {
            list.filter(Files::isDirectory).sorted().forEach(packs::add);
        }
        TagLoader.load(packs.toArray(new Path[0]));
        MobPatchReloadListener.reloadFromPacks(packs);
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent());
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            this.level.tickEntities();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            this.level.advanceTime();
        }
    }

    /** Runs one console line; false once the server stopped. */
    public boolean run(String line) {
        line = line.trim();
        if (line.isEmpty() || !this.running) return this.running;
        String[] a = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                Commands.performCommand(this.dispatcher, new CommandSourceStack(this.player, this.level, this.player.m_20182_(), 4), line.substring(1));
                return true;
            }
            switch (a[0]) {
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "summon" -> summon(a);
                case "item" -> entity(a[1]).m_8061_(a[2].equals("offhand") ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND, stack(a[3]));
                case "tp" -> this.player.m_7678_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), this.player.m_146908_(), 0.0F);
                case "hit" -> hit(a);
                case "guard" -> ((ServerPlayerPatch) EpicFightCapabilities.getEntityPatch(this.player, ServerPlayerPatch.class)).setGuardMode(a[1]);
                case "reload" -> {
                    ModConfig.reloadAll();
                    reloadPacks();
                    System.out.println("Reloaded the config and " + this.runDir.resolve("datapacks"));
                }
                case "render" -> PatchedRenderers.renderAll(this.level);
                case "list" -> list();
                case "stop" -> {
                    MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
                    this.running = false;
                    System.out.println("Server stopped");
                }
                default -> System.out.println("Unknown line: " + line);
            }
        } catch (RuntimeException | IOException e) {
            System.out.println("Error: " + e);
        }
        return this.running;
    }

    private void summon(String[] a) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(a[1]));
        Entity entity = type == null ? null : type.m_20615_(this.level);
        if (entity == null) {
            System.out.println("Unknown entity type " + a[1]);
            return;
        }
        entity.m_7678_(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), 0.0F, 0.0F);
        if (entity instanceof Mob mob) {
            if (a.length > 5) mob.m_8061_(EquipmentSlot.MAINHAND, stack(a[5]));
            if (a.length > 6) mob.m_8061_(EquipmentSlot.OFFHAND, stack(a[6]));
        }
        boolean added = this.level.m_7967_(entity);
        System.out.println(added ? "Summoned " + a[1] + " #" + entity.m_19879_() : "Could not summon " + a[1]);
    }

    private void hit(String[] a) {
        LivingEntity target = (LivingEntity) entity(a[1]);
        float amount = Float.parseFloat(a[2]);
        StunType stun = null;
        Entity by = this.player;
        for (int i = 3; i < a.length; i++) {
            if (a[i].equals("by")) by = entity(a[++i]);
            else stun = StunType.valueOf(a[i].toUpperCase());
        }
        if (by instanceof Mob mob) mob.m_6710_(target); // a mob strikes what it targets
        DamageSource source = by instanceof ServerPlayer p ? DamageSource.playerAttack(p) : DamageSource.mobAttack((LivingEntity) by);
        boolean landed = target.m_6469_(source, amount);
        System.out.println("hit #" + target.m_19879_() + " for " + amount + (landed ? " landed" : " was canceled"));
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
        if (landed && stun != null && patch != null) {
            System.out.println("stun " + stun + " applied=" + patch.applyStun(stun, 1.0F));
        }
    }

    private Entity entity(String id) {
        Entity entity = this.level.entityById(Integer.parseInt(id));
        if (entity == null) throw new IllegalArgumentException("no entity #" + id);
        return entity;
    }

    private static ItemStack stack(String id) {
        return id.equals("none") || id.equals("air") ? ItemStack.f_41583_ : new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
    }

    private void list() {
        for (Entity e : this.level.getEntities()) {
            StringBuilder sb = new StringBuilder("#" + e.m_19879_() + " " + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()))
                    .append(String.format(" at (%.1f, %.1f, %.1f)", e.m_20185_(), e.m_20186_(), e.m_20189_()));
            if (e instanceof LivingEntity living) {
                sb.append(" main=").append(ForgeRegistries.ITEMS.getKey(living.m_21205_().m_41720_()))
                        .append(" off=").append(ForgeRegistries.ITEMS.getKey(living.m_21206_().m_41720_()))
                        .append(String.format(" health=%.1f", living.m_21223_()));
                Vec3 v = living.m_20184_();
                sb.append(String.format(" motion=(%.2f, %.2f, %.2f)", v.f_82479_, v.f_82480_, v.f_82481_));
            }
            if (e instanceof Mob mob) {
                sb.append(" target=").append(mob.m_5448_() == null ? "none" : "#" + mob.m_5448_().m_19879_());
            }
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(e, LivingEntityPatch.class);
            if (patch != null) {
                sb.append(" patch=").append(patch.getClass().getSimpleName()).append(' ').append(patch.describe());
            }
            System.out.println(sb);
        }
    }
}
