/*
 * Models one shop tied to an entity, found through its world UID, chunk coordinates and entity
 * UID, with a GUI permission and its offered items. Each ShopItem gets its own 45-slot inventory
 * page, and addShopItems appends both together so shopItems[i] and shopInventory[i] describe the
 * same offer. recreateInventories rebuilds every page from the items. A class-wide static
 * registry, reached only through synchronized static methods, holds all loaded shops for lookup by
 * entity UID.
 */
package fr.talsaren.villagershop;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * This class contains all necessary information about a shop
 */
public class ShopEntity
{
	/**
	 * The shared registry of every shop, guarded by the class lock. getShopEntities hands out this
	 * list itself rather than a copy.
	 */
	private static volatile List<ShopEntity> shopEntities = new ArrayList<ShopEntity>();
	
	private String entityUID;
	private String worldUID;
	private int chunkX;
	private int chunkZ;
	private String guiPermission;
	private List<ShopItem> shopItems;
	private List<Inventory> shopInventory;
	
	/**
	 * Methods for static lists
	 */
	public synchronized static ShopEntity getShopEntityByUID(String UID)
	{
		for (int i=0; i<shopEntities.size(); i++)
		{
			if (shopEntities.get(i).getEntityUID().equals(UID))
			{
				return shopEntities.get(i);
			}
		}
		return null;
	}
	/**
	 * There is no duplicate check, so adding the same UID twice leaves lookups finding the earlier
	 * entry.
	 */
	public synchronized static void addShopEntity(ShopEntity se)
	{
		shopEntities.add(se);
	}
	/**
	 * Removes only the first matching shop, then stops.
	 */
	public synchronized static void removeShopEntityByUID(String UID)
	{
		for (int i=0; i<shopEntities.size(); i++)
		{
			if (shopEntities.get(i).getEntityUID().equals(UID))
			{
				shopEntities.remove(i);
				break;
			}
		}
	}
	public synchronized static int getShopEntitiesCount()
	{
		return shopEntities.size();
	}
	public synchronized static List<ShopEntity> getShopEntities()
	{
		return shopEntities;
	}
	
	public ShopEntity(String entityUID, String worldUID, int chunkX, int chunkZ)
	{
		this.entityUID = entityUID;
		this.worldUID = worldUID;
		this.chunkX = chunkX;
		this.chunkZ = chunkZ;
		
		// Used until setGuiPermission replaces it.
		this.guiPermission = "villagershop.access.default";
		
		shopItems = new ArrayList<ShopItem>();
		shopInventory = new ArrayList<Inventory>();
	}
	
	/**
	 * Getters and Setters
	 */
	public String getEntityUID()
	{
		return entityUID;
	}

	public String getWorldUID()
	{
		return worldUID;
	}
	
	/**
	 * Resolves the entity afresh on each call from the stored world, chunk and UID.
	 */
	public Entity getEntity()
	{
		return VillagerShop.getEntityByUID(worldUID, chunkX, chunkZ, entityUID);
	}

	public ShopEntity setEntityUID(String entityUID)
	{
		this.entityUID = entityUID;
		return this;
	}

	public ShopEntity setWorldUID(String worldUID)
	{
		this.worldUID = worldUID;
		return this;
	}
	public String getGuiPermission()
	{
		return guiPermission;
	}
	public ShopEntity setGuiPermission(String guiPermission)
	{
		this.guiPermission = guiPermission;
		return this;
	}
	
	public List<ShopItem> getShopItems()
	{
		return shopItems;
	}
	/**
	 * Counts only items not flagged removed, unlike getShopItems().size(). For example, three
	 * items with one removed gives 2.
	 */
	public int getShopItemsSize()
	{
		int count = 0;
		for (ShopItem item : shopItems)
			if (!item.isRemoved())
				count++;
		return count;
	}
	/**
	 * Builds the page for shopItem. The title is the entity's custom name, or "Shop" when it has
	 * none, so the entity must be resolvable here. Layout in the 45 slots (five rows of nine): the
	 * item in 13, the price icon in 22, back in 38 and next in 42.
	 */
	public ShopEntity addShopItems(ShopItem shopItem)
	{
		Inventory inv = null;
		if (VillagerShop.getEntityByUID(worldUID, chunkX, chunkZ, entityUID).getCustomName() != null)
			inv = Bukkit.createInventory(null, 45, VillagerShop.getEntityByUID(worldUID, chunkX, chunkZ, entityUID).getCustomName());
		else
			inv = Bukkit.createInventory(null, 45, "Shop");
		
		ItemStack back = new ItemStack(Material.ARROW, 1);
		ItemStack next = new ItemStack(Material.ARROW, 1);
		
		ItemStack price = null;
		// A money price shows as a name tag, while an item price shows as a copy of the price
		// stack itself.
		if (shopItem.isPriceMoney())
			price = new ItemStack(Material.NAME_TAG, 1);
		else
			price = new ItemStack(shopItem.getPriceItemStack());
		
		ItemMeta backMeta = back.getItemMeta();
		backMeta.setDisplayName("§a§lBack");
		back.setItemMeta(backMeta);
		ItemMeta nextMeta = next.getItemMeta();
		nextMeta.setDisplayName("§a§lNext");
		next.setItemMeta(nextMeta);
		ItemMeta priceMeta = price.getItemMeta();
		
		if (shopItem.isPriceMoney())
			priceMeta.setDisplayName("§a§lBuy : §6§l"+ shopItem.getPrice() +"$");
		else
			priceMeta.setDisplayName("§6§oTrade by placing the same item(s) in an empty slot");
		
		price.setItemMeta(priceMeta);
		
		inv.setItem(38, back);
		inv.setItem(42, next);
		
		inv.setItem(13, shopItem.getIs());
		inv.setItem(22, price);
		
		// Appending the item and its page together keeps both lists at the same index.
		shopItems.add(shopItem);
		shopInventory.add(inv);

		return this;
	}
	public ShopEntity recreateInventories()
	{
		// Drops every page and builds one per item, including removed ones, so page i again
		// matches item i and titles reflect the entity's current name.
		shopInventory.clear();
		
		for (int i=0; i<shopItems.size(); i++)
		{
			Inventory inv = null;
			if (VillagerShop.getEntityByUID(worldUID, chunkX, chunkZ, entityUID).getCustomName() != null)
				inv = Bukkit.createInventory(null, 45, VillagerShop.getEntityByUID(worldUID, chunkX, chunkZ, entityUID).getCustomName());
			else
				inv = Bukkit.createInventory(null, 45, "Shop");
			
			ItemStack back = new ItemStack(Material.ARROW, 1);
			ItemStack next = new ItemStack(Material.ARROW, 1);
			
			ItemStack price = null;
			if (shopItems.get(i).isPriceMoney())
				price = new ItemStack(Material.NAME_TAG, 1);
			else
				price = new ItemStack(shopItems.get(i).getPriceItemStack());
			
			ItemMeta backMeta = back.getItemMeta();
			backMeta.setDisplayName("§a§lBack");
			back.setItemMeta(backMeta);
			ItemMeta nextMeta = next.getItemMeta();
			nextMeta.setDisplayName("§a§lNext");
			next.setItemMeta(nextMeta);
			ItemMeta priceMeta = price.getItemMeta();
			
			if (shopItems.get(i).isPriceMoney())
				priceMeta.setDisplayName("§a§lBuy : §6§l"+ shopItems.get(i).getPrice() +"$");
			else
				priceMeta.setDisplayName("§6§oTrade by placing the same item(s) in an empty slot");
			
			price.setItemMeta(priceMeta);
			
			inv.setItem(38, back);
			inv.setItem(42, next);
			
			inv.setItem(13, shopItems.get(i).getIs());
			inv.setItem(22, price);
			
			shopInventory.add(inv);
		}
		
		return this;
	}
	/**
	 * index follows shopItems order; an index outside the list throws IndexOutOfBoundsException.
	 */
	public Inventory getShopInventory(int index)
	{
		return shopInventory.get(index);
	}
	/**
	 * Touches only the page list, so later pages shift down one index and no longer line up with
	 * shopItems unless the caller adjusts it too.
	 */
	public ShopEntity removeShopInventory(int index)
	{
		shopInventory.remove(index);
		return this;
	}
	public int getChunkX()
	{
		return chunkX;
	}
	public ShopEntity setChunkX(int chunkX)
	{
		this.chunkX = chunkX;
		return this;
	}
	public int getChunkZ()
	{
		return chunkZ;
	}
	public ShopEntity setChunkZ(int chunkZ)
	{
		this.chunkZ = chunkZ;
		return this;
	}
}
