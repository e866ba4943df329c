/*
 * Records, per entity type, which weapon categories and styles a datapack moveset declares and
 * whether any of its animations come from a namespace other than "epicfight". record() walks the
 * NBT "combat_behavior" list and files one Entry per category and style, with both keys in lower
 * case. find() lowercases its arguments the same way before looking up. All state is static and
 * shared across threads through concurrent maps, and clear() empties the per-type table.
 */
package com.gartenex.mobs_epicfied.combat;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class DatapackMovesetInfo {
	public record Entry(boolean custom) {
	}

	/**
	 * Entity type, then lowercased weapon category, then lowercased style name, leading to an
	 * Entry.
	 */
	private static final Map<EntityType<?>, Map<String, Map<String, Entry>>> BY_TYPE = new ConcurrentHashMap<>();
	/**
	 * Caches the lowercased form of each name passed to find(); clear() leaves this cache
	 * untouched.
	 */
	private static final Map<String, String> LOWER = new ConcurrentHashMap<>();

	private DatapackMovesetInfo() {
	}

	public static void clear() {
		BY_TYPE.clear();
	}

	public static boolean known(EntityType<?> type) {
		return BY_TYPE.containsKey(type);
	}

	public static Entry find(EntityType<?> type, String category, String style) {
		Map<String, Map<String, Entry>> byCategory = BY_TYPE.get(type);
		if (byCategory == null) {
			return null;
		}
		Map<String, Entry> byStyle = byCategory.get(lower(category));
		if (byStyle == null) {
			return null;
		}
		Entry entry = byStyle.get(lower(style));
		// A style with no entry of its own falls back to the category's "common" entry, so
		// find(type, "SWORD", "two_hand") returns the sword "common" Entry when only that one was
		// recorded.
		return entry != null ? entry : byStyle.get("common");
	}

	private static String lower(String name) {
		String cached = LOWER.get(name);
		if (cached == null) {
			cached = name.toLowerCase(Locale.ROOT);
			LOWER.put(name, cached);
		}
		return cached;
	}

	// NBT list element types: 10 = compound, 8 = string.
	public static void record(EntityType<?> type, CompoundTag tag) {
		// The type is registered before parsing, so known() is true for it even if the tag turns
		// out malformed, and entries parsed before a RuntimeException are kept.
		Map<String, Map<String, Entry>> entries = BY_TYPE.computeIfAbsent(type, k -> new ConcurrentHashMap<>());
		try {
			ListTag list = tag.m_128437_("combat_behavior", 10);
			for (int i = 0; i < list.size(); i++) {
				CompoundTag behavior = list.m_128728_(i);
				ListTag categories = behavior.m_128437_("weapon_categories", 8);
				String style = behavior.m_128461_("style").toLowerCase(Locale.ROOT);
				boolean custom = usesCustomClips(behavior.m_128437_("behavior_series", 10));
				for (int j = 0; j < categories.size(); j++) {
					// Duplicate category and style pairs are OR-merged, so one declaration with
					// outside clips makes the pair custom.
					entries.computeIfAbsent(categories.m_128778_(j).toLowerCase(Locale.ROOT), k -> new ConcurrentHashMap<>())
							.merge(style, new Entry(custom), (a, b) -> new Entry(a.custom() || b.custom()));
				}
			}
		} catch (RuntimeException ignored) {
		}
	}

	/**
	 * Returns true at the first non-empty animation string that parses to a non-null id whose
	 * m_135827_ value isn't "epicfight"; empty lists give false.
	 */
	private static boolean usesCustomClips(ListTag series) {
		for (int i = 0; i < series.size(); i++) {
			ListTag behaviors = series.m_128728_(i).m_128437_("behaviors", 10);
			for (int j = 0; j < behaviors.size(); j++) {
				String animation = behaviors.m_128728_(j).m_128461_("animation");
				if (!animation.isEmpty()) {
					ResourceLocation id = ResourceLocation.m_135820_(animation);
					if (id != null && !"epicfight".equals(id.m_135827_())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
