package fr.talsaren.villagershop;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Web look-ups of the update check, at the address set as updateURL in config.yml
 */
public class Requests
{
	/**
	 * The integer at <updateURL><plugin>/version, or 0 when it can't be had.
	 */
	public static int getVersion(String plugin)
	{
		try
		{
			return Integer.parseInt(get(plugin + "/version"));
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	/**
	 * The text at <updateURL><plugin>/url, or null when it can't be had.
	 */
	public static String getVersionURL(String plugin)
	{
		try
		{
			return get(plugin + "/url");
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	private static String get(String path) throws IOException
	{
		String updateURL = VillagerShop.pl.getConfig().getString("updateURL");
		if (updateURL == null || updateURL.isEmpty())
			throw new IOException("updateURL is not set");
		HttpURLConnection connection = (HttpURLConnection) new URL(updateURL + path).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8"))
		{
			return scanner.useDelimiter("\\A").next().trim();
		}
	}
}
