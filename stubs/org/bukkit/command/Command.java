// Stand-in for Bukkit 1.20's Command: only the members this plug-in and the stand-in server call.
package org.bukkit.command;

public abstract class Command {
    protected Command(String name) {
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
