// Stand-in for Minecraft's CompoundTag: named tags, plus reading a JSON object into NBT.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** JSON -> NBT: objects become compounds, arrays lists, booleans bytes, integral numbers ints/longs, others doubles. */
    public static CompoundTag fromJson(JsonObject json) {
        return (CompoundTag) convert(json);
    }

    private static Tag convert(JsonElement e) {
        if (e.isJsonObject()) {
            CompoundTag c = new CompoundTag();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!en.getValue().isJsonNull()) c.m_128365_(en.getKey(), convert(en.getValue()));
            }
            return c;
        }
        if (e.isJsonArray()) {
            ListTag l = new ListTag();
            for (JsonElement x : (JsonArray) e) if (!x.isJsonNull()) l.add(convert(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return new NumericTag(TAG_BYTE, (byte) (p.getAsBoolean() ? 1 : 0));
        if (p.isNumber()) {
            double d = p.getAsDouble();
            if (d == Math.rint(d) && !p.getAsString().contains(".")) {
                long l = p.getAsLong();
                return l == (int) l ? new NumericTag(TAG_INT, (int) l) : new NumericTag(TAG_LONG, l);
            }
            return new NumericTag(TAG_DOUBLE, d);
        }
        return StringTag.m_129297_(p.getAsString());
    }

    /** put */
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }

    /** putBoolean / putString */
    public void m_128379_(String key, boolean v) { tags.put(key, new NumericTag(TAG_BYTE, (byte) (v ? 1 : 0))); }

    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }

    private Number number(String key) {
        // A missing or non-numeric key reads as 0. getBoolean tests intValue here, so an int 256
        // reads true, while Minecraft reads the byte value 0 and gives false.
        return tags.get(key) instanceof NumericTag n ? n.m_8103_() : 0;
    }

    /** getBoolean / getFloat / getDouble */
    public boolean m_128471_(String key) { return number(key).intValue() != 0; }

    public float m_128457_(String key) { return number(key).floatValue(); }

    public double m_128459_(String key) { return number(key).doubleValue(); }

    /** getString: "" unless a string is stored */
    public String m_128461_(String key) {
        Tag t = tags.get(key);
        return t != null && t.m_7060_() == TAG_STRING ? t.m_7916_() : "";
    }

    /** getCompound: an empty compound unless one is stored */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, elementType): an empty list unless a list of that element type (or an empty one) is stored */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }

    @Override public byte m_7060_() { return TAG_COMPOUND; }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }

    @Override public String m_7916_() { return toString(); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys print in insertion order and unquoted, while Minecraft's text form sorts the keys
        // and quotes those with unusual characters.
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
