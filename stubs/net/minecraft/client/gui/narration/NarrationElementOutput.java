// Stand-in for net.minecraft.client.gui.narration.NarrationElementOutput: where an element writes its narration.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
