// Stand-in for Vault's Economy (no registry serves it): balances kept in memory by player name.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public double getBalance(String name) {
		return balances.getOrDefault(name, 0.0);
	}
	/**
	 * Returns nothing here; Vault's gives an EconomyResponse.
	 */
	public void withdrawPlayer(String name, double amount) {
		balances.put(name, getBalance(name) - amount);
	}
	public void depositPlayer(OfflinePlayer player, double amount) {
		balances.put(player.getName(), getBalance(player.getName()) + amount);
	}
}
