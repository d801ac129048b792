// Stand-in for WorldEdit 6's Bukkit plug-in (no registry serves it): keeps each player's selection.
package com.sk89q.worldedit.bukkit;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldedit.bukkit.selections.Selection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class WorldEditPlugin implements Plugin {
	private final Map<Player, Selection> selections = new HashMap<Player, Selection>();

	public Selection getSelection(Player player) {
		return selections.get(player);
	}
	public void setSelection(Player player, Selection selection) {
		selections.put(player, selection);
	}
}
