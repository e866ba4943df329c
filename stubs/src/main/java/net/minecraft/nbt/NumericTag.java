// Stand-in for Minecraft's numeric NBT tags: one class carrying its type id (byte, int, long, float, double).
package net.minecraft.nbt;

public final class NumericTag implements Tag {
    private final byte type;
    private final Number value;

    public NumericTag(byte type, Number value) {
        this.type = type;
        this.value = value;
    }

    /** getAsNumber */
    public Number m_8103_() { return value; }

    @Override public byte m_7060_() { return type; }
    @Override public Tag m_6426_() { return this; }
    @Override public String m_7916_() { return value.toString(); }

    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.type == type && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() * 31 + type; }

    @Override
    public String toString() {
        return switch (type) {
            case TAG_BYTE -> value + "b";
            case TAG_LONG -> value + "L";
            case TAG_FLOAT -> value + "f";
            case TAG_DOUBLE -> value + "d";
            // A short tag prints as a bare number here, while Minecraft's ShortTag adds an s
            // suffix.
            default -> value.toString();
        };
    }
}
