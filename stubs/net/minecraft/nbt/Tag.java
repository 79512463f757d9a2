// Stand-in for net.minecraft.nbt.Tag: a copyable NBT value (compound or list here; plain values live inside them).
package net.minecraft.nbt;

public interface Tag {
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    Tag m_6426_();

    byte m_7060_();
}
