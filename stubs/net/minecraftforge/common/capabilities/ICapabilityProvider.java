// Stand-in for Forge's ICapabilityProvider: an object attached to a stack or entity to give it a capability.
package net.minecraftforge.common.capabilities;

public interface ICapabilityProvider {
}
