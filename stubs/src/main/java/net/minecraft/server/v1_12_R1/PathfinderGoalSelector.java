// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

public class PathfinderGoalSelector {
    private static final class Entry {
        final int priority;
        final PathfinderGoal goal;
        boolean running;

        Entry(int priority, PathfinderGoal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public void a(int priority, PathfinderGoal goal) { entries.add(new Entry(priority, goal)); }

    /** One tick: running goals go on while b() holds; idle ones start when free and a() says so. */
    public void a() {
        for (Entry entry : entries) {
            if (entry.running) {
                if (entry.goal.b()) {
                    continue;
                }
                entry.goal.d();
                entry.running = false;
            } else if (free(entry) && entry.goal.a()) {
                entry.goal.c();
                entry.running = true;
            }
        }
        for (Entry entry : entries) {
            if (entry.running) {
                entry.goal.e();
            }
        }
    }

    /** No running goal of the same or a higher priority (a lower number) shares a mutex bit. */
    private boolean free(Entry entry) {
        for (Entry other : entries) {
            if (other != entry && other.running && other.priority <= entry.priority
                    && (other.goal.h() & entry.goal.h()) != 0) {
                return false;
            }
        }
        return true;
    }
}
