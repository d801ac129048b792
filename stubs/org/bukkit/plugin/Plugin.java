// Stand-in for Bukkit's Plugin: what the PluginManager holds by name.
package org.bukkit.plugin;

public interface Plugin {
}
