// Stand-in for net.minecraft.world.inventory.tooltip.TooltipComponent: data an item adds to its tooltip.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
