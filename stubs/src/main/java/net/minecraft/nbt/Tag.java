// Stand-in for Minecraft's NBT Tag: a typed value (ids: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound).
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10;

    /** getId */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /** getAsString */
    String m_7916_();
}
