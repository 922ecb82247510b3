// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.command;

/** A named command; subclasses do the work in execute. */
public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** How the command is used; "/name" unless a subclass says otherwise. */
    public String getUsage() {
        return "/" + name;
    }

    /** Runs the command for the sender; false if it was not used as its usage says. */
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
