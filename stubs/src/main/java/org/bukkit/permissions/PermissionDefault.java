// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.permissions;

/** Who has a permission that was not granted explicitly. */
public enum PermissionDefault {
    TRUE,
    FALSE,
    OP,
    NOT_OP;

    /** Whether a sender with this operator status has the permission by default. */
    public boolean getValue(boolean op) {
        switch (this) {
        case TRUE:
            return true;
        case FALSE:
            return false;
        case OP:
            return op;
        case NOT_OP:
            return !op;
        default:
            return false;
        }
    }
}
