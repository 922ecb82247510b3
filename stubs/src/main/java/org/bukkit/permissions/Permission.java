// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.permissions;

/** A named permission and who has it by default (operators, unless said otherwise). */
public class Permission {
    public static final PermissionDefault DEFAULT_PERMISSION = PermissionDefault.OP;

    private final String name;
    private final PermissionDefault defaultValue;

    public Permission(String name) {
        this(name, DEFAULT_PERMISSION);
    }

    public Permission(String name, PermissionDefault defaultValue) {
        if (name == null) {
            throw new IllegalArgumentException("Permission name cannot be null");
        }
        this.name = name;
        this.defaultValue = defaultValue == null ? DEFAULT_PERMISSION : defaultValue;
    }

    public String getName() {
        return name;
    }

    public PermissionDefault getDefault() {
        return defaultValue;
    }
}
