// Stand-in for Minecraft's EntityType: entity kinds read from standin/entities.txt and registered in ForgeRegistries.ENTITY_TYPES.
package net.minecraft.world.entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Entity types come from a bundled text list that bootstrap reads, not from Minecraft's fixed
 * built-in set, and each carries health, speed, damage and a humanoid flag that Minecraft keeps
 * elsewhere, with attributes rather than on the type.
 */
public class EntityType<T extends Entity> {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<String, EntityFactory<?>> KINDS = new HashMap<>();
    private static boolean bootstrapped;

    static {
        KINDS.put("monster", Monster::new);
        KINDS.put("zombie", Zombie::new);
        KINDS.put("skeleton", Skeleton::new);
        KINDS.put("zombified_piglin", ZombifiedPiglin::new);
        KINDS.put("piglin", Piglin::new);
        KINDS.put("vindicator", Vindicator::new);
        KINDS.put("pillager", Pillager::new);
        KINDS.put("villager", Villager::new);
        KINDS.put("animal", Animal::new);
        KINDS.put("tamable", TamableAnimal::new);
        KINDS.put("player", null);
    }

    private final EntityFactory<T> factory;
    private final String kind;
    private final boolean humanoid;
    private final double health, speed, damage;
    private final float width, height;

    public EntityType(EntityFactory<T> factory, String kind, boolean humanoid, double health, double speed, double damage, float width, float height) {
        this.factory = factory;
        this.kind = kind;
        this.humanoid = humanoid;
        this.health = health;
        this.speed = speed;
        this.damage = damage;
        this.width = width;
        this.height = height;
    }

    /** Reads standin/entities.txt once: "<id> <kind> [humanoid] [health=] [speed=] [damage=] [size=WxH]". Also bootstraps vanilla items. */
    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        Items.bootstrap();
        InputStream in = EntityType.class.getResourceAsStream("/standin/entities.txt");
        if (in == null) throw new IllegalStateException("standin/entities.txt missing from the class path");
        int count = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] a = line.split("\\s+");
                if (!KINDS.containsKey(a[1])) throw new IllegalStateException("unknown entity kind in entities.txt: " + line);
                boolean humanoid = false;
                double health = 20, speed = 0.25, damage = 2;
                float width = 0.6F, height = 1.95F;
                for (int i = 2; i < a.length; i++) {
                    String[] kv = a[i].split("=", 2);
                    switch (kv[0]) {
                        case "humanoid" -> humanoid = true;
                        case "health" -> health = Double.parseDouble(kv[1]);
                        case "speed" -> speed = Double.parseDouble(kv[1]);
                        case "damage" -> damage = Double.parseDouble(kv[1]);
                        case "size" -> {
                            String[] wh = kv[1].split("x");
                            width = Float.parseFloat(wh[0]);
                            height = Float.parseFloat(wh[1]);
                        }
                        default -> throw new IllegalStateException("unknown entity property in entities.txt: " + a[i]);
                    }
                }
                ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(a[0]),
                        new EntityType<>(KINDS.get(a[1]), a[1], humanoid, health, speed, damage, width, height));
                count++;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LOGGER.info("Registered {} entity types", count);
    }

    public static EntityType<?> byId(ResourceLocation id) {
        bootstrap();
        return ForgeRegistries.ENTITY_TYPES.getValue(id);
    }

    /** create: a new entity of this type in the level (null for players) */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** getDescriptionId: entity.<ns>.<path> */
    public String m_147048_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        // A path with slashes keeps them here, where Minecraft turns each '/' into '.', and an
        // unregistered type gives entity.unregistered, not Minecraft's
        // entity.unregistered_sadface.
        return id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    /** is(tag) */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return TagLoader.contains(tag, ForgeRegistries.ENTITY_TYPES.getKey(this));
    }

    /** getWidth / getHeight */
    public float m_20678_() { return width; }

    public float m_20679_() { return height; }

    /** The class kind from entities.txt (zombie, vindicator, monster, player, ...). */
    public String kind() { return kind; }

    /** Whether the type is a humanoid (biped) one per entities.txt. */
    public boolean humanoid() { return humanoid; }

    public double health() { return health; }

    public double speed() { return speed; }

    public double damage() { return damage; }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return id == null ? "EntityType[" + kind + "]" : id.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
