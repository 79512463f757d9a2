package uk.co.pelnonia.ftech_equipment.backpack.build_instructions_client;

import net.minecraft.nbt.CompoundTag;

/**
 * Replicate settings: whether a broken or placed block is copied, and how many blocks the copies
 * reach to the player's left and right and up and down. Missing values read as off and 0.
 */
public record BackpackBuildInstructionsReplicateParamsComponent(
        boolean enabled,
        int extendLeft,
        int extendRight,
        int extendUp,
        int extendDown
) {
    public CompoundTag toNbt() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128379_("enabled", this.enabled);
        nbt.m_128405_("extendLeft", this.extendLeft);
        nbt.m_128405_("extendRight", this.extendRight);
        nbt.m_128405_("extendUp", this.extendUp);
        nbt.m_128405_("extendDown", this.extendDown);
        return nbt;
    }

    public static BackpackBuildInstructionsReplicateParamsComponent fromNbt(CompoundTag nbt) {
        return new BackpackBuildInstructionsReplicateParamsComponent(
                nbt.m_128471_("enabled"),
                nbt.m_128451_("extendLeft"),
                nbt.m_128451_("extendRight"),
                nbt.m_128451_("extendUp"),
                nbt.m_128451_("extendDown")
        );
    }
}
