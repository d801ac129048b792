// Stand-in for Bukkit's Command: what the server hands to onCommand.
package org.bukkit.command;

public class Command {
}
