// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

/** An item stack lying in the world. */
public class EntityItem extends Entity {
    private final ItemStack itemStack;

    public EntityItem(World world, double x, double y, double z, ItemStack itemStack) {
        super(world, "DROPPED_ITEM", "item.item." + itemStack.getItem().material.name().toLowerCase());
        this.itemStack = itemStack;
        setPosition(x, y, z);
    }

    public ItemStack getItemStack() { return itemStack; }
}
