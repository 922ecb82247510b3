// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

import java.util.UUID;

public abstract class EntityHuman extends EntityLiving {
    public EntityHuman(World world, String name, UUID uuid) {
        super(world, "PLAYER", name, 20.0D);
        uniqueID = uuid;
        getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).setValue(0.1D);
        getAttributeInstance(GenericAttributes.ATTACK_DAMAGE).setValue(1.0D);
    }
}
