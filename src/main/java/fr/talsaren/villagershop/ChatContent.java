package fr.talsaren.villagershop;

import net.md_5.bungee.api.ChatColor;

public class ChatContent
{
	/**
	 * Turns '&' colour codes typed in chat into the '§' codes the client shows. For example,
	 * "&6Gold" becomes "§6Gold".
	 */
	public static String translateColorCodes(String text)
	{
		return ChatColor.translateAlternateColorCodes('&', text);
	}
}
