// Stand-in for Vault's economy service: players' balances, kept in memory.
package net.milkbowl.vault.economy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class Economy {
	private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

	public double getBalance(Player player) {
		return balances.getOrDefault(player.getUniqueId(), 0.0);
	}

	/**
	 * Returns nothing, unlike Vault's, which returns an EconomyResponse, and never refuses a
	 * withdrawal.
	 */
	public void withdrawPlayer(Player player, String worldName, double amount) {
		balances.merge(player.getUniqueId(), -amount, Double::sum);
	}

	public void depositPlayer(Player player, double amount) {
		balances.merge(player.getUniqueId(), amount, Double::sum);
	}
}
