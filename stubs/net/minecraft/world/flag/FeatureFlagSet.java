// Stand-in for net.minecraft.world.flag.FeatureFlagSet: a set of feature flags (the stand-in has only the vanilla set).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
