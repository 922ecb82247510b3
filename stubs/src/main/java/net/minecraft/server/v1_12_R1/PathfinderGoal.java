// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

public abstract class PathfinderGoal {
    private int mutex;

    /** May the goal start? */
    public abstract boolean a();

    /** May the running goal go on? */
    public boolean b() { return a(); }

    /** Starts the goal. */
    public void c() {
    }

    /** Stops the goal. */
    public void d() {
    }

    /** One tick of the running goal. */
    public void e() {
    }

    /** Sets the mutex bits: goals sharing a bit do not run together. */
    public void a(int mutex) { this.mutex = mutex; }

    public int h() { return mutex; }
}
