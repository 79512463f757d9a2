package uk.co.pelnonia.ftech_equipment.backpack.inventory;

import java.util.List;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Tooltip data of a backpack stack: its stored items, drawn by ClientBackpackTooltip.
 */
public record BackpackTooltip(List<BackpackItemComponent> items) implements TooltipComponent {
}
