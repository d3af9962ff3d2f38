/*
 * Holds one shop offer: the stack being sold and its price, either a money amount or another item
 * stack. isPriceMoney selects which of the two applies. Getters for the stacks return new
 * ItemStack copies, while setters store the given reference. isRemoved marks an offer as withdrawn
 * without taking it out of any list.
 */
package fr.talsaren.villagershop;

import org.bukkit.inventory.ItemStack;

public class ShopItem implements Cloneable
{
	private ItemStack is;
	private ItemStack priceItemStack;
	private double price;
	/**
	 * True means price applies, and false means priceItemStack applies.
	 */
	private boolean isPriceMoney;
	/**
	 * ShopEntity.getShopItemsSize skips items flagged here, while the item stays in the list.
	 */
	private boolean isRemoved;
	
	/**
	 * Default constructor (price in money)
	 * @param is
	 * @param price
	 */
	public ShopItem(ItemStack is, double price)
	{
		this.is = is;
		this.price = price;
		this.isPriceMoney = true;
		this.isRemoved = false;
	}
	
	/**
	 * Another constructor (price in items)
	 * @param is
	 * @param priceItemStack
	 */
	public ShopItem(ItemStack is, ItemStack priceItemStack)
	{
		this.is = is;
		this.priceItemStack = priceItemStack;
		this.isPriceMoney = false;
	}
	
	/**
	 * Shares the same stack references as item rather than copying the stacks.
	 */
	public ShopItem(ShopItem item)
	{
		this.is = item.is;
		this.priceItemStack = item.priceItemStack;
		this.price = item.price;
		this.isPriceMoney = item.isPriceMoney;
	}

	public ItemStack getIs()
	{
		// A fresh copy, so changes by the caller leave the stored stack untouched.
		return new ItemStack(is);
	}

	public ShopItem setIs(ItemStack is)
	{
		this.is = is;
		return this;
	}

	public double getPrice()
	{
		return price;
	}

	public ShopItem setPrice(double price)
	{
		this.price = price;
		return this;
	}
	
	public ItemStack getPriceItemStack()
	{
		return new ItemStack(priceItemStack);
	}

	public ShopItem setPriceItemStack(ItemStack priceItemStack)
	{
		this.priceItemStack = priceItemStack;
		return this;
	}

	public boolean isPriceMoney()
	{
		return isPriceMoney;
	}

	public ShopItem setPriceMoney(boolean isPriceMoney)
	{
		this.isPriceMoney = isPriceMoney;
		return this;
	}

	public boolean isRemoved()
	{
		return isRemoved;
	}

	public ShopItem setRemoved(boolean isRemoved)
	{
		this.isRemoved = isRemoved;
		return this;
	}
}
