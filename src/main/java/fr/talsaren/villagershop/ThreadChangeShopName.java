package fr.talsaren.villagershop;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;

/**
 * Change name of shop
 */
public class ThreadChangeShopName extends Thread
{
	private String shopUID;
	private String newShopName;
	private UUID playerUUID;
	
	/**
	 * Constructor
	 * @param shopUID the shop UID which to change the name
	 * @param playerUUID : the player asking for the change
	 * @param newShopName : the new shop name (string)
	 */
	public ThreadChangeShopName(String shopUID, UUID playerUUID, String newShopName)
	{
		this.shopUID = shopUID;
		this.newShopName = newShopName;
		this.playerUUID = playerUUID;
	}
	
	@Override
	public void run()
	{
		// Looks the entity up in the shop's stored world. The player must be online and the shop
		// registered.
		Entity entity = VillagerShop.getEntityByUID(ShopEntity.getShopEntityByUID(shopUID).getWorldUID(), ShopEntity.getShopEntityByUID(shopUID).getChunkX(), ShopEntity.getShopEntityByUID(shopUID).getChunkZ(), shopUID);
		if (entity != null)
		{
			// The literal text "null" clears the name and hides it.
			if (!newShopName.equals("null"))
			{
				entity.setCustomName(newShopName);
				entity.setCustomNameVisible(true);
			}
			else
			{
				entity.setCustomName("");
				entity.setCustomNameVisible(false);
			}
		}
		// Sent even when the entity was not found.
		Bukkit.getPlayer(playerUUID).sendMessage("§5§lNew shop name : §r"+ newShopName);
		ShopEntity.getShopEntityByUID(shopUID).recreateInventories();
		// Clears both pending-input flags, whichever one started this.
		Bukkit.getPlayer(playerUUID).removeMetadata("villagershop_changename", VillagerShop.pl);
		Bukkit.getPlayer(playerUUID).removeMetadata("villagershop_changepermission", VillagerShop.pl);
	}

}
