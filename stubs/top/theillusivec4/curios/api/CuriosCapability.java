// Stand-in for Curios' CuriosCapability: the key under which an item's curio is attached.
package top.theillusivec4.curios.api;

import net.minecraft.resources.ResourceLocation;

public class CuriosCapability {
    public static final ResourceLocation ID_ITEM = new ResourceLocation("curios", "item");
}
