// Stand-in for Minecraft's Items: air plus the vanilla items of standin/vanilla_items.txt, registered in ForgeRegistries.ITEMS.
package net.minecraft.world.item;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    private Items() {}

    /** AIR */
    public static final Item f_41852_ = new Item(new Item.Properties());
    private static boolean bootstrapped;

    static {
        bootstrap();
    }

    /** Registers air and every line "<id> <kind> [tier] [damage] [speed]" of standin/vanilla_items.txt (kinds: item, sword, axe, pickaxe, shovel, bow). */
    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "air"), f_41852_);
        InputStream in = Items.class.getResourceAsStream("/standin/vanilla_items.txt");
        if (in == null) throw new IllegalStateException("standin/vanilla_items.txt missing from the class path");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                // Only air is a field here, and every other vanilla item exists solely as a
                // registry entry read from the file, unlike Minecraft's Items, which declares one
                // static field per item.
                ForgeRegistries.ITEMS.register(new ResourceLocation(line.split("\\s+")[0]), create(line.split("\\s+")));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Item create(String[] a) {
        Item.Properties p = new Item.Properties();
        return switch (a[1]) {
            case "sword" -> new SwordItem(Tiers.valueOf(a[2]), (int) Double.parseDouble(a[3]), Float.parseFloat(a[4]), p);
            case "axe" -> new AxeItem(Tiers.valueOf(a[2]), Float.parseFloat(a[3]), Float.parseFloat(a[4]), p);
            case "pickaxe" -> new PickaxeItem(Tiers.valueOf(a[2]), Float.parseFloat(a[3]), Float.parseFloat(a[4]), p);
            case "shovel" -> new ShovelItem(Tiers.valueOf(a[2]), Float.parseFloat(a[3]), Float.parseFloat(a[4]), p);
            case "bow" -> new BowItem(p);
            case "item" -> a.length > 3 ? new Item(p.m_41487_(1)).withAttack(Double.parseDouble(a[2]), Double.parseDouble(a[3])) : new Item(p);
            default -> throw new IllegalStateException("unknown item kind in vanilla_items.txt: " + String.join(" ", a));
        };
    }
}
