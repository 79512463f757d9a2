// Stand-in for net.minecraft.client.model.EntityModel: the model type an entity renderer draws with, named only as a type bound.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
}
