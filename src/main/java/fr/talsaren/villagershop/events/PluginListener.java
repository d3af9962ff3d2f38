/*
 * Handles the Bukkit events behind villager shops: admins right-click entities while holding named
 * gold ingots to create, remove, rename or re-permission shops, and other players right-click a
 * shop entity to open its paged inventory. Opening a shop stores the shop entity UID and a page
 * index as player metadata. The click and drag handlers use those two values to recognize the shop
 * inventory and to find the shop item shown on that page. Items are loaded by right-clicking a
 * template chest with an "AddItemToShop_<UID>" ingot, and name and permission changes wait for the
 * admin's next chat line. Each change to a shop is written out with VillagerShop.saveToDisk.
 */
package fr.talsaren.villagershop.events;

import fr.talsaren.villagershop.ChatContent;
import fr.talsaren.villagershop.ShopEntity;
import fr.talsaren.villagershop.ShopItem;
import fr.talsaren.villagershop.ThreadChangeShopName;
import fr.talsaren.villagershop.ThreadGiveItem;
import fr.talsaren.villagershop.VillagerShop;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;

import org.apache.commons.lang3.math.NumberUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Chest;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

/**
 * Listener with no fields of its own; the state it reads and writes lives in ShopEntity's static
 * registry, in player metadata keyed to VillagerShop.pl, and in VillagerShop's static members.
 */
public class PluginListener implements Listener
{
	/**
	 * Only operators are told about updates, and only when VillagerShop.webVersion is greater than
	 * VillagerShop.VERSION; the gold message is clickable and opens VillagerShop.webURL.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e)
	{
		// Check for update
		if(e.getPlayer().isOp())
		{
			if(VillagerShop.webVersion > VillagerShop.VERSION)
			{
				e.getPlayer().spigot().sendMessage(new ComponentBuilder("An update for VillagerShop is available for this version of minecraft, click here to go to the download page! (Recommended)").color(ChatColor.GOLD).bold(true).event(new ClickEvent(ClickEvent.Action.OPEN_URL, VillagerShop.webURL)).create());
			}
		}
	}
	
	/**
	 * Armor-stand right-clicks arrive as PlayerInteractAtEntityEvent, which extends
	 * PlayerInteractEntityEvent, so they can be passed to the same handler and armor stands can
	 * act as shops and take the admin tools. Clicks on other entity types are ignored here.
	 */
	@EventHandler
	public void onArmorStandClick(PlayerInteractAtEntityEvent e)
	{
		if(e.getRightClicked().getType() == EntityType.ARMOR_STAND)
		{
			this.onPlayerInteractWithEntity(e);
		}
	}
	
	/**
	 * Picks a path from the item in the main hand. A gold ingot with item meta, held by an
	 * operator or a holder of villagershop.shopedit, selects an admin tool by its exact display
	 * name. Otherwise a click on a registered shop entity opens the shop. Because the admin branch
	 * comes first, such an admin cannot open a shop while holding a named gold ingot.
	 */
	@EventHandler
	public void onPlayerInteractWithEntity(PlayerInteractEntityEvent e)
	{
		// Admin tools
		if(e.getPlayer().getInventory().getItemInMainHand().getType() == Material.GOLD_INGOT && (e.getPlayer().hasPermission("villagershop.shopedit") || e.getPlayer().isOp()) && e.getPlayer().getInventory().getItemInMainHand().hasItemMeta())
		{
			if(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getDisplayName().equals("Create Shop"))
			{
				// Cancelling stops the entity's normal right-click behaviour, such as a villager's
				// own trade screen.
				e.setCancelled(true);
				// An entity UID can be registered once; a second Create Shop on it only reports
				// the duplicate.
				if(ShopEntity.getShopEntityByUID(e.getRightClicked().getUniqueId().toString()) == null)
				{
					// Entities that are not LivingEntity have no AI to set, so only living ones
					// are touched.
					if(e.getRightClicked() instanceof LivingEntity)
						((LivingEntity) e.getRightClicked()).setAI(true);
					// The shop record keeps the entity UID, its world UID and the X and Z of its
					// chunk, and is added to the static registry.
					ShopEntity.addShopEntity(new ShopEntity(e.getRightClicked().getUniqueId().toString(), e.getRightClicked().getWorld().getUID().toString(), e.getRightClicked().getLocation().getChunk().getX(), e.getRightClicked().getLocation().getChunk().getZ()));
					e.getPlayer().sendMessage("§a§l[VillagerShop] Shop created (Entity UID : " + e.getRightClicked().getUniqueId().toString() + ")");
					
					// Builds an ingot named AddItemToShop_ followed by this entity's UID, which
					// onPlayerInteract later reads to find the shop. The stack and player name go
					// to a ThreadGiveItem task scheduled on the main thread.
					ItemStack newShop = new ItemStack(Material.GOLD_INGOT);
					ItemMeta newShopMeta = newShop.getItemMeta();
					newShopMeta.setDisplayName("AddItemToShop_" + e.getRightClicked().getUniqueId().toString());
					newShop.setItemMeta(newShopMeta);
					Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem(newShop, e.getPlayer().getName()));
					
					// The console gives a chest named "VillagerShop - ShopChest" with panes in
					// slots 1, 3, 5, 7, 9 to 17, 19, 21, 23 and 25. That leaves slots 0, 2, 4, 6,
					// 8 and 18, 20, 22, 24, 26 open, and onPlayerInteract reads exactly those open
					// slots as item and price pairs.
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "give " + e.getPlayer().getName() + " chest 1 0 {BlockEntityTag:{Items:[{id:minecraft:stained_glass_pane,Damage:6,Slot:1,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:3,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:5,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:7,Count:1},{id:minecraft:stained_glass_pane,Damage:5,Slot:9,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:10,Count:1},{id:minecraft:stained_glass_pane,Damage:5,Slot:11,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:12,Count:1},{id:minecraft:stained_glass_pane,Damage:5,Slot:13,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:14,Count:1},{id:minecraft:stained_glass_pane,Damage:5,Slot:15,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:16,Count:1},{id:minecraft:stained_glass_pane,Damage:5,Slot:17,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:19,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:21,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:23,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:25,Count:1}]},display:{Name:\"VillagerShop - ShopChest\"}}");
					
					System.out.println("New ShopEntity : " + e.getRightClicked().getUniqueId().toString());
					// The new shop is saved at once, so it is on disk without any further change.
					VillagerShop.saveToDisk();
				}
				else
				{
					e.getPlayer().sendMessage("§c§l[VillagerShop] This entity is already a shop!");
				}
			}
			else if(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getDisplayName().equals("Enable AI") && e.getRightClicked() instanceof LivingEntity)
			{
				// AI can be toggled on any living entity, shop or not, so a shop keeper can be
				// made to stand still or move again.
				e.setCancelled(true);
				((LivingEntity) e.getRightClicked()).setAI(true);
				e.getPlayer().sendMessage("§a§l[VillagerShop] AI enabled for " + e.getRightClicked().getUniqueId().toString());
			}
			else if(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getDisplayName().equals("Disable AI") && e.getRightClicked() instanceof LivingEntity)
			{
				e.setCancelled(true);
				((LivingEntity) e.getRightClicked()).setAI(false);
				e.getPlayer().sendMessage("§a§l[VillagerShop] AI disabled for " + e.getRightClicked().getUniqueId().toString());
			}
			else if(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getDisplayName().equals("Add Item"))
			{
				e.setCancelled(true);
				
				// Unlike Create Shop, this path does not check that the entity is a shop; the
				// bound ingot is looked up in the registry only when it is used on a chest.
				ItemStack addItemShop = new ItemStack(Material.GOLD_INGOT);
				ItemMeta addItemShopMeta = addItemShop.getItemMeta();
				addItemShopMeta.setDisplayName("AddItemToShop_" + e.getRightClicked().getUniqueId().toString());
				addItemShop.setItemMeta(addItemShopMeta);
				Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "give " + e.getPlayer().getName() + " chest 1 0 {BlockEntityTag:{Items:[{id:minecraft:stained_glass_pane,Damage:6,Slot:1,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:3,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:5,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:7,Count:1},{id:minecraft:stained_glass_pane,Damage:5,Slot:9,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:10,Count:1},{id:minecraft:stained_glass_pane,Damage:5,Slot:11,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:12,Count:1},{id:minecraft:stained_glass_pane,Damage:5,Slot:13,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:14,Count:1},{id:minecraft:stained_glass_pane,Damage:5,Slot:15,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:16,Count:1},{id:minecraft:stained_glass_pane,Damage:5,Slot:17,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:19,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:21,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:23,Count:1},{id:minecraft:stained_glass_pane,Damage:6,Slot:25,Count:1}]},display:{Name:\"VillagerShop - ShopChest\"}}");
				Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem(addItemShop, e.getPlayer().getName()));
			}
			else if(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getDisplayName().equals("Remove Shop"))
			{
				e.setCancelled(true);
				// Removal drops the registry entry and also despawns the entity itself.
				if(ShopEntity.getShopEntityByUID(e.getRightClicked().getUniqueId().toString()) != null)
				{
					ShopEntity.removeShopEntityByUID(e.getRightClicked().getUniqueId().toString());
					e.getRightClicked().remove();
					e.getPlayer().sendMessage("§a§l[VillagerShop] Shop removed (Entity UID : " + e.getRightClicked().getUniqueId().toString()  +")");
					System.out.println("Removed ShopEntity : " + e.getRightClicked().getUniqueId().toString());
					VillagerShop.saveToDisk();
				}
				else
				{
					e.getPlayer().sendMessage("§c§l[VillagerShop] This entity is not a Shop!");
				}
			}
			else if(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getDisplayName().equals("Change Name"))
			{
				e.setCancelled(true);
				// If the entity is not a shop nothing is stored, but the click stays cancelled.
				if(ShopEntity.getShopEntityByUID(e.getRightClicked().getUniqueId().toString()) != null)
				{
					// The target shop UID is stored under villagershop_changename, and
					// onPlayerChat takes the admin's next chat line as the new name.
					e.getPlayer().setMetadata("villagershop_changename", new FixedMetadataValue(VillagerShop.pl, e.getRightClicked().getUniqueId().toString()));
					e.getPlayer().sendMessage("§5§lPlease type the name you want this shop to have in the chat");
				}
			}
			else if(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getDisplayName().equals("Change Permission"))
			{
				e.setCancelled(true);
				if(ShopEntity.getShopEntityByUID(e.getRightClicked().getUniqueId().toString()) != null)
				{
					// Same pattern as the rename, under villagershop_changepermission;
					// onPlayerChat turns the next chat line into the permission.
					e.getPlayer().setMetadata("villagershop_changepermission", new FixedMetadataValue(VillagerShop.pl, e.getRightClicked().getUniqueId().toString()));
					e.getPlayer().sendMessage("§5§lPlease type the permission you want this shop to have in the chat");
				}
			}
			else
			{
				// Gold ingots with any other name behave as ordinary items, so the interaction
				// goes ahead.
				e.setCancelled(false);
			}
		}
		// Opening shop
		else if(ShopEntity.getShopEntityByUID(e.getRightClicked().getUniqueId().toString()) != null)
		{
			// Clicks on a shop entity never reach the entity's own interaction, whether or not the
			// shop then opens.
			e.setCancelled(true);
			// The shop's GUI permission is required unless the player is an operator; refusal
			// gives a message and a sound.
			if(!e.getPlayer().hasPermission(ShopEntity.getShopEntityByUID(e.getRightClicked().getUniqueId().toString()).getGuiPermission()) && !e.getPlayer().isOp())
			{
				e.getPlayer().sendMessage("§6§lYou can't access this shop :(");
				e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.ENTITY_VILLAGER_DEATH, 1.4f, 1.1f);
			}
			else if(ShopEntity.getShopEntityByUID(e.getRightClicked().getUniqueId().toString()).getShopItemsSize() > 0)
			{
				// The UID and page 0 stored here are what onInventoryClick and onInventoryDrag
				// compare against. Each page index is also the index of one shop item in
				// getShopItems().
				e.getPlayer().setMetadata("villagershop_openedshop", new FixedMetadataValue(VillagerShop.pl, e.getRightClicked().getUniqueId().toString()));
				e.getPlayer().setMetadata("villagershop_inventorypage", new FixedMetadataValue(VillagerShop.pl, 0));
				
				e.getPlayer().openInventory(ShopEntity.getShopEntityByUID(e.getRightClicked().getUniqueId().toString()).getShopInventory(0));
				e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.ENTITY_VILLAGER_TRADING, 1.9f, 1.0f);
			}
		}
	}
	
	/**
	 * Chat from an admin waiting for a name or permission is cancelled, so the typed line is not
	 * broadcast. AsyncPlayerChatEvent runs off the main thread, so the shop changes are scheduled
	 * onto it.
	 */
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e)
	{
		// Shop Change Name
		if(e.getPlayer().hasMetadata("villagershop_changename"))
		{
			e.setCancelled(true);
			// The stored UID is checked again so that input for a shop removed in the meantime is
			// dropped. The line has its color codes translated by ChatContent and is handed, with
			// the player's UUID, to a ThreadChangeShopName task.
			if(ShopEntity.getShopEntityByUID(e.getPlayer().getMetadata("villagershop_changename").get(0).asString()) != null)
			{
				Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadChangeShopName(e.getPlayer().getMetadata("villagershop_changename").get(0).asString(), e.getPlayer().getUniqueId(), ChatContent.translateColorCodes(e.getMessage())));
			}
		}
		// Permission input; both pending-input flags are removed at the end of this block.
		if(e.getPlayer().hasMetadata("villagershop_changepermission"))
		{
			e.setCancelled(true);
			if(ShopEntity.getShopEntityByUID(e.getPlayer().getMetadata("villagershop_changepermission").get(0).asString()) != null)
			{
				// The typed text is appended to a fixed prefix. For example, typing "vip" sets the
				// permission "villagershop.access.vip". Chat runs off the main thread, so the change and
				// the save run as a task on the main thread, as the rename does.
				final String shopUID = e.getPlayer().getMetadata("villagershop_changepermission").get(0).asString();
				Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new Runnable()
				{
					@Override
					public void run()
					{
						// shopUID is captured as a final local because the task runs later, and
						// the message is read from the event when it does.
						ShopEntity.getShopEntityByUID(shopUID).setGuiPermission("villagershop.access." + e.getMessage());
						e.getPlayer().sendMessage("§5§lNew shop permission : §b§ovillagershop.access." + e.getMessage());
						VillagerShop.saveToDisk();
					}
				});
			}
			e.getPlayer().removeMetadata("villagershop_changename", VillagerShop.pl);
			e.getPlayer().removeMetadata("villagershop_changepermission", VillagerShop.pl);
		}
	}
	
	/**
	 * Hanging entities that are registered shops, such as item frames, cannot be broken by any
	 * cause.
	 */
	@EventHandler
	public void onItemFrameDamaged(HangingBreakEvent e)
	{
		if(ShopEntity.getShopEntityByUID(e.getEntity().getUniqueId().toString()) != null)
		{
			e.setCancelled(true);
		}
	}
	
	/**
	 * Shop entities take no damage of any kind, so a shop keeper cannot be killed.
	 */
	@EventHandler
	public void onEntityDamaged(EntityDamageEvent e)
	{
		if(ShopEntity.getShopEntityByUID(e.getEntity().getUniqueId().toString()) != null)
		{
			e.setCancelled(true);
		}
	}
	
	/**
	 * Loads items from a template chest: right-clicking a chest with the bound AddItemToShop ingot
	 * reads up to five item and price pairs into the shop, then empties and breaks the chest.
	 */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e)
	{
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK)
		{
			// Uses the same ingot and permission rule as the admin tools, but accepts any display
			// name containing AddItemToShop.
			if(e.getPlayer().getInventory().getItemInMainHand().hasItemMeta() && e.getPlayer().getInventory().getItemInMainHand().getType() == Material.GOLD_INGOT && (e.getPlayer().hasPermission("villagershop.shopedit") || e.getPlayer().isOp()) && e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getDisplayName().contains("AddItemToShop"))
			{
				// The tool name is "AddItemToShop_<entity UUID>". UUIDs contain hyphens but no
				// underscores, so nameParts[1] is the whole UUID.
				String[] nameParts = e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getDisplayName().split("_");
				
				// Clicks on any other block type do nothing and the ingot is kept.
				if(e.getClickedBlock().getType() == Material.CHEST)
				{
					// getBlockInventory reads only this chest block's own slots, even when it is
					// half of a double chest.
					Chest chest = (Chest) e.getClickedBlock().getState();
					
					// If the bound UID is no longer a shop no items are added, but the chest is
					// still emptied and broken below.
					if(ShopEntity.getShopEntityByUID(nameParts[1]) != null)
					{
						// The extra a++ on odd values, together with the loop's own a++, visits a
						// = 0, 2, 4, 6, 8: from 0 the loop step gives 1, which is bumped to 2, and
						// so on until 8 steps to 9 and the loop ends. Each top-row slot a pairs
						// with slot a+18 of the bottom row, for example 2 with 20.
						for(int a=0; a < 9; a++)
						{
							if((a % 2) != 0)
								a++;
							
							// A pair with either slot empty is skipped.
							if(chest.getBlockInventory().getItem(a) != null && chest.getBlockInventory().getItem(a+18) != null)
							{
								// A name tag in the bottom slot whose display name parses as a
								// number sets a money price: for a tag named "12.5" the top item
								// sells for 12.5 through the ShopItem form that takes a double. A
								// name tag without meta, without a name or with a non-numeric name
								// is taken as the price item itself.
								if(chest.getBlockInventory().getItem(a + 18).getType() == Material.NAME_TAG)
								{
									if(chest.getBlockInventory().getItem(a + 18).hasItemMeta())
									{
										if(chest.getBlockInventory().getItem(a + 18).getItemMeta().hasDisplayName())
										{
											if(NumberUtils.isNumber(chest.getBlockInventory().getItem(a + 18).getItemMeta().getDisplayName()))
											{
												ShopEntity.getShopEntityByUID(nameParts[1]).addShopItems(new ShopItem(chest.getBlockInventory().getItem(a), Double.parseDouble(chest.getBlockInventory().getItem(a + 18).getItemMeta().getDisplayName())));
											}
											else
											{
												ShopEntity.getShopEntityByUID(nameParts[1]).addShopItems(new ShopItem(chest.getBlockInventory().getItem(a), chest.getBlockInventory().getItem(a + 18)));
											}
										}
										else
										{
											ShopEntity.getShopEntityByUID(nameParts[1]).addShopItems(new ShopItem(chest.getBlockInventory().getItem(a), chest.getBlockInventory().getItem(a + 18)));
										}
									}
									else
									{
										ShopEntity.getShopEntityByUID(nameParts[1]).addShopItems(new ShopItem(chest.getBlockInventory().getItem(a), chest.getBlockInventory().getItem(a + 18)));
									}
								}
								else
								{
									// With an ordinary item as the price, a top item whose display
									// name is a number becomes a money reward rather than an item
									// reward.
									if(chest.getBlockInventory().getItem(a).hasItemMeta())
									{
										if(chest.getBlockInventory().getItem(a).getItemMeta().hasDisplayName())
										{
											if(NumberUtils.isNumber(chest.getBlockInventory().getItem(a).getItemMeta().getDisplayName()))
											{
												// Builds the money reward: for a top item named "25"
												// the copy is shown as 25$ in gold italics and
												// carries the lore lines "Money :" and "25".
												// onInventoryClick pays out the second lore line
												// whenever the first equals "Money :".
												ItemStack is = new ItemStack(chest.getBlockInventory().getItem(a));
												ItemMeta im = is.getItemMeta();
												List<String> lore = new ArrayList<String>();
												im.setDisplayName("§6§o" + chest.getBlockInventory().getItem(a).getItemMeta().getDisplayName() + "$");
												lore.add("Money :");
												lore.add(chest.getBlockInventory().getItem(a).getItemMeta().getDisplayName());
												im.setLore(lore);
												is.setItemMeta(im);
												ShopEntity.getShopEntityByUID(nameParts[1]).addShopItems(new ShopItem(new ItemStack(is), chest.getBlockInventory().getItem(a + 18)));
											}
											else
											{
												ShopEntity.getShopEntityByUID(nameParts[1]).addShopItems(new ShopItem(chest.getBlockInventory().getItem(a), chest.getBlockInventory().getItem(a + 18)));
											}
										}
										else
										{
											ShopEntity.getShopEntityByUID(nameParts[1]).addShopItems(new ShopItem(chest.getBlockInventory().getItem(a), chest.getBlockInventory().getItem(a + 18)));
										}
									}
									else
									{
										ShopEntity.getShopEntityByUID(nameParts[1]).addShopItems(new ShopItem(chest.getBlockInventory().getItem(a), chest.getBlockInventory().getItem(a + 18)));
									}
								}
							}
						}
					}
					
					// The chest is emptied before it is broken, so breakNaturally cannot drop the
					// template items that now live in the shop.
					for(int a=0; a < chest.getBlockInventory().getSize(); a++)
					{
						chest.getBlockInventory().clear();
					}
					
					e.getClickedBlock().breakNaturally();
					// One save covers every pair added from this chest.
					VillagerShop.saveToDisk();
				}
			}
		}
	}
	
	/**
	 * Drives the shop GUI. On the player's current shop page it handles the page arrows, money
	 * purchases, item trades and the admin remove tool, and it cancels other clicks so the page
	 * cannot be rearranged.
	 */
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e)
	{
		// Acts only when the open inventory is the one returned for the stored shop and page; the
		// stored UID must still resolve to a registered shop.
		if(e.getWhoClicked().hasMetadata("villagershop_openedshop") && e.getWhoClicked().hasMetadata("villagershop_inventorypage") && ShopEntity.getShopEntitiesCount() > 0 && ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()) != null && e.getInventory().equals(ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopInventory(e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt())))
		{
			// Reference arrows made like the page buttons, so equals on the clicked stack, which
			// compares type, amount and meta, can detect Back and Next.
			ItemStack back = new ItemStack(Material.ARROW, 1), next = new ItemStack(Material.ARROW, 1);
			ItemMeta backMeta = back.getItemMeta(), nextMeta = next.getItemMeta();
			backMeta.setDisplayName("§a§lBack");back.setItemMeta(backMeta);
			nextMeta.setDisplayName("§a§lNext");next.setItemMeta(nextMeta);
			
			// A left-click pickup inside the shop page is always cancelled and treated as a button
			// press.
			if(e.getAction() == InventoryAction.PICKUP_ALL && e.getClickedInventory().equals(ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopInventory(e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt())))
			{
				e.setCancelled(true);
				// Back works only above page 0. Storing the same UID with the decremented page and
				// then opening that page keeps the metadata in step with the view; from page 2,
				// for example, the player lands on page 1.
				if(e.getCurrentItem().equals(back) && e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt() > 0)
				{
					e.getWhoClicked().setMetadata("villagershop_openedshop", new FixedMetadataValue(VillagerShop.pl, e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()));
					e.getWhoClicked().setMetadata("villagershop_inventorypage", new FixedMetadataValue(VillagerShop.pl, e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt() - 1));
					e.getWhoClicked().openInventory(ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopInventory(e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()));
					((Player) e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(), Sound.BLOCK_WOOD_BUTTON_CLICK_ON, 1.1f, 0.8f);
				}
				// Next stops at the last item: with 3 shop items the pages are 0, 1 and 2, and
				// Next on page 2 does nothing because 2 is not below 3 - 1.
				if(e.getCurrentItem().equals(next) && e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt() < ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItemsSize()-1)
				{
					e.getWhoClicked().setMetadata("villagershop_openedshop", new FixedMetadataValue(VillagerShop.pl, e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()));
					e.getWhoClicked().setMetadata("villagershop_inventorypage", new FixedMetadataValue(VillagerShop.pl, e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt() + 1));
					e.getWhoClicked().openInventory(ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopInventory(e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()));
					((Player) e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(), Sound.BLOCK_WOOD_BUTTON_CLICK_ON, 1.1f, 1.2f);
				}
				// Clicking a name tag buys the page's item only when that shop item has a money
				// price; item-priced shop items are paid for by placing the price on the page
				// instead.
				if(e.getCurrentItem().getType() == Material.NAME_TAG)
				{
					if(ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt())).isPriceMoney())
					{
						// Balance minus price must not go negative: with a balance of 50 and a
						// price of 20 the remainder 30 allows the purchase, while a balance of 15
						// is refused.
						if((VillagerShop.econ.getBalance((Player) e.getWhoClicked()) - (ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getPrice()) >= 0)
						{
							// The withdrawal names the player's current world. The reward then
							// follows: one whose first lore line is "Money :" pays its second lore
							// line as money, and any other reward goes out through a scheduled
							// ThreadGiveItem task.
							VillagerShop.econ.withdrawPlayer((Player) e.getWhoClicked(), e.getWhoClicked().getWorld().getName(), (ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getPrice());
							if((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs().hasItemMeta())
							{
								if((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs().getItemMeta().hasLore())
								{
									if((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs().getItemMeta().getLore().get(0).equals("Money :"))
									{
										VillagerShop.econ.depositPlayer((Player) e.getWhoClicked(), Double.parseDouble((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs().getItemMeta().getLore().get(1)));
									}
									else
									{
										Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs(), e.getWhoClicked().getName()));
									}
								}
								else
								{
									Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs(), e.getWhoClicked().getName()));
								}
							}
							else
							{
								Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs(), e.getWhoClicked().getName()));
							}
							
							e.getWhoClicked().sendMessage("§a§lYou successfully bought an item for " + (ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getPrice() + "$");
							((Player) e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(), Sound.ENTITY_VILLAGER_YES, 1.9f, 1.1f);
						}
						else
						{
							e.getWhoClicked().sendMessage("§c§lYou don't have enough money");
							((Player) e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(), Sound.ENTITY_VILLAGER_NO, 1.9f, 0.9f);
						}
					}
				}
				
			}
			else if((e.getAction() == InventoryAction.PICKUP_ALL ||
					e.getAction() == InventoryAction.PICKUP_HALF ||
					e.getAction() == InventoryAction.PICKUP_ONE ||
					e.getAction() == InventoryAction.PICKUP_SOME ||
					e.getAction() == InventoryAction.PLACE_ALL ||
					e.getAction() == InventoryAction.PLACE_ONE ||
					e.getAction() == InventoryAction.PLACE_SOME) && !e.getClickedInventory().equals(ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopInventory(e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt())) ||
					(e.getAction() == InventoryAction.PLACE_ALL ||
					e.getAction() == InventoryAction.PLACE_ONE ||
					e.getAction() == InventoryAction.PLACE_SOME) && e.getClickedInventory().equals(ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopInventory(e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt())))
			{
				// Reached for pickups and placements in the player's own inventory and for
				// placements on the shop page. continue_ becomes false once the remove tool has
				// acted, so the same click is not also read as a trade.
				boolean continue_ = true;
				
				// Remove Item from shop
				if((e.getAction() == InventoryAction.PLACE_ALL ||
						e.getAction() == InventoryAction.PLACE_ONE ||
						e.getAction() == InventoryAction.PLACE_SOME) && e.getClickedInventory().equals(ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopInventory(e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt())) && e.getCursor().getType() == Material.GOLD_INGOT && (e.getWhoClicked().hasPermission("villagershop.shopedit") || e.getWhoClicked().isOp()) && e.getCursor().hasItemMeta() && e.getCursor().getItemMeta().getDisplayName().equals("Remove Item (Place in Shop)"))
				{
					// Remove tool: an admin places the ingot named "Remove Item (Place in Shop)"
					// on a page to delete the item shown there. The shop item is flagged removed,
					// dropped from the list at the page index, and its page inventory removed; the
					// cancelled click leaves the tool on the cursor.
					continue_ = false;
					e.setCancelled(true);
					(ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).setRemoved(true);
					ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().remove(e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt());
					ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).removeShopInventory(e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt());
					
					// Every viewer is closed because pages after the removed one now point at
					// different items. If an entry leaves the list as its viewer closes, counting
					// down keeps the indices still to visit valid.
					for(int y=e.getViewers().size()-1; y >= 0; y--)
					{
						e.getViewers().get(y).closeInventory();
					}

					VillagerShop.saveToDisk();
				}
				
				// Player buy/sell
				if(continue_ && !(ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).isPriceMoney() && (e.getAction() == InventoryAction.PLACE_ALL ||
						e.getAction() == InventoryAction.PLACE_ONE ||
						e.getAction() == InventoryAction.PLACE_SOME))
				{
					if(e.getClickedInventory().equals(ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopInventory(e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt())))
					{
						// Both stacks are compared at amount 1, so any stack of the same item and
						// meta matches whatever its size.
						ItemStack cursorCopy = new ItemStack(e.getCursor()), priceCopy = new ItemStack((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getPriceItemStack());
						cursorCopy.setAmount(1);priceCopy.setAmount(1);
						if(cursorCopy.equals(priceCopy))
						{
							// The cursor must hold at least one full price.
							if(e.getCursor().getAmount() >= (ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getPriceItemStack().getAmount())
							{
								e.setCancelled(true);
								int numberOfSells = 0;
								boolean isAloneSell = true;
								// An exact match clears the cursor and counts as one trade, with
								// numberOfSells left at 0 and isAloneSell true. Otherwise as many
								// whole prices as fit are taken: a cursor of 10 against a price of
								// 3 gives numberOfSells = 10 / 3 = 3, and 10 - 3 * 3 = 1 item
								// stays on the cursor.
								if(e.getCursor().getAmount() == (ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getPriceItemStack().getAmount())
								{
									e.setCursor(null);
									isAloneSell = true;
								}
								else
								{
									numberOfSells = e.getCursor().getAmount() / (ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getPriceItemStack().getAmount();
									cursorCopy.setAmount(e.getCursor().getAmount() - (((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getPriceItemStack().getAmount()) * numberOfSells));
									e.setCursor(cursorCopy);
									isAloneSell = false;
								}
								
								
								// Delivery follows the money purchase: a "Money :" reward pays its
								// second lore line once, or multiplied by numberOfSells, and item
								// rewards get one ThreadGiveItem task per trade. A reward of 25
								// with numberOfSells 3 deposits 75.
								if((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs().hasItemMeta())
								{
									if((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs().getItemMeta().hasLore())
									{
										if((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs().getItemMeta().getLore().get(0).equals("Money :"))
										{
											if(isAloneSell)
											{
												VillagerShop.econ.depositPlayer((Player) e.getWhoClicked(), Double.parseDouble((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs().getItemMeta().getLore().get(1)));
											}
											else
											{
												VillagerShop.econ.depositPlayer((Player) e.getWhoClicked(), (Double.parseDouble((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs().getItemMeta().getLore().get(1))) * numberOfSells);
											}
										}
										else
										{
											if(!isAloneSell)
											{
												for(int a=0; a < numberOfSells; a++)
												{
													Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs(), e.getWhoClicked().getName()));
												}
											}
											else
											{
												Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs(), e.getWhoClicked().getName()));
											}
										}
									}
									else
									{
										if(!isAloneSell)
										{
											for(int a=0; a < numberOfSells; a++)
											{
												Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs(), e.getWhoClicked().getName()));
											}
										}
										else
										{
											Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs(), e.getWhoClicked().getName()));
										}
									}
								}
								else
								{
									if(!isAloneSell)
									{
										for(int a=0; a < numberOfSells; a++)
										{
											Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs(), e.getWhoClicked().getName()));
										}
									}
									else
									{
										Bukkit.getScheduler().scheduleSyncDelayedTask(VillagerShop.pl, new ThreadGiveItem((ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopItems().get((e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt()))).getIs(), e.getWhoClicked().getName()));
									}
								}
								e.getWhoClicked().sendMessage("§a§lYou successfully traded");
								((Player) e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(), Sound.ENTITY_VILLAGER_YES, 1.9f, 1.1f);
							}
							else
							{
								// The right item but less than one price: the placement is
								// cancelled and the items stay on the cursor.
								e.setCancelled(true);
								e.getWhoClicked().sendMessage("§c§lYou don't have enough of that item(s)");
								((Player) e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(), Sound.ENTITY_VILLAGER_NO, 1.4f, 0.9f);
							}
						}
						else
						{
							// A different item, or the same item with different meta, is refused
							// the same way.
							e.setCancelled(true);
							e.getWhoClicked().sendMessage("§c§lPlease trade with the same item(s)");
							((Player) e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(), Sound.ENTITY_VILLAGER_NO, 1.9f, 0.9f);
						}
					}
					else
					{
						// Placements in the player's own inventory go through.
						e.setCancelled(false);
					}
				}
				else if(continue_)
				{
					// Placements on a money-priced page are cancelled here, while pickups and
					// placements in the player's own inventory go through.
					if(e.getClickedInventory().equals(ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopInventory(e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt())))
						e.setCancelled(true);
					else
						e.setCancelled(false);
				}
			}
			else
			{
				// Every other action while the page is open, such as shift-clicks, number-key
				// swaps or right-click pickups on the page, is cancelled.
				e.setCancelled(true);
			}
		}
	}

	/**
	 * Drags cannot spread items over a shop page: any drag while the current page is the open top
	 * inventory is cancelled, including slots in the player's own inventory.
	 */
	@EventHandler
	public void onInventoryDrag(InventoryDragEvent e)
	{
		if(e.getWhoClicked().hasMetadata("villagershop_openedshop") && e.getWhoClicked().hasMetadata("villagershop_inventorypage") && ShopEntity.getShopEntitiesCount() > 0 && ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()) != null && e.getInventory().equals(ShopEntity.getShopEntityByUID(e.getWhoClicked().getMetadata("villagershop_openedshop").get(0).asString()).getShopInventory(e.getWhoClicked().getMetadata("villagershop_inventorypage").get(0).asInt())))
		{
			e.setCancelled(true);
		}
	}
}
