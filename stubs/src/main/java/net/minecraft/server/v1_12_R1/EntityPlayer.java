// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

import java.util.UUID;

public class EntityPlayer extends EntityHuman {
    /** Total experience points collected. */
    public int expTotal;

    public EntityPlayer(World world, String name, UUID uuid) {
        super(world, name, uuid);
    }
}
