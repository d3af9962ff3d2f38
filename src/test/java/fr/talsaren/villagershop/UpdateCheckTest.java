/*
 * Tests the update check against a local JDK HttpServer. Paths ending in /version get the given
 * number, and every other path gets DOWNLOAD. serve() points updateURL at that server after the
 * plug-in is enabled, and the check reads the address when it runs. A served 6 counts as newer and
 * 5 does not.
 */
package fr.talsaren.villagershop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UpdateCheckTest extends ServerTest
{
	static final String DOWNLOAD = "http://downloads.test/villagershop";
	HttpServer web;
	final AtomicInteger requests = new AtomicInteger();
	
	/** Serves the version, and the download URL, at updateURL. */
	void serve(String version) throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back for updateURL.
		web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		web.createContext("/villagershop/", exchange -> {
			requests.incrementAndGet();
			byte[] body = (exchange.getRequestURI().getPath().endsWith("/version") ? version : DOWNLOAD).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		web.start();
		plugin.getConfig().set("updateURL", "http://localhost:" + web.getAddress().getPort() + "/");
	}
	
	@AfterEach
	void stopWeb()
	{
		// Stops the web server after each test so its port is released.
		web.stop(0);
	}
	
	/** Runs the scheduler for the ticks and waits for the checks they started. */
	void check(int ticks) throws Exception
	{
		tick(ticks);
		// awaitAsync waits for the background checks that the ticks started, so the assertions see
		// their results.
		server.getScheduler().awaitAsync();
	}
	
	int warnings()
	{
		int warnings = 0;
		for (LogRecord record : log)
			if (record.getLevel() == Level.WARNING && record.getMessage().contains(DOWNLOAD))
				warnings++;
		return warnings;
	}
	
	@Test
	void aNewerVersionWarnsAndTellsOpsEveryHalfHour() throws Exception
	{
		serve("6");
		// The first check runs within five ticks and logs one warning that carries the download
		// URL.
		check(5);
		assertEquals(1, warnings());
		Player op = join("Op", true), other = join("Other", false);
		// An op who joins gets a gold chat message that opens the download URL when clicked; a
		// non-op gets nothing.
		BaseComponent message = op.components.get(0);
		assertTrue(message.toPlainText().startsWith("An update for VillagerShop is available"));
		assertEquals(ChatColor.GOLD, message.getColor());
		assertEquals(DOWNLOAD, message.getClickEvent().getValue());
		assertTrue(other.components.isEmpty());
		
		// 20 × 60 × 30 = 36000 ticks, thirty minutes at 20 ticks a second, brings the next check
		// and a second warning.
		check(20 * 60 * 30);
		assertEquals(2, warnings());
	}
	
	@Test
	void noNewerVersionOrNoServerGivesNoMessage() throws Exception
	{
		serve("5");
		check(5);
		web.stop(0);
		// With version 5 the first check made two requests. The server is then stopped, so the
		// half-hour check gets no answer: getVersion falls back to 0 and getVersionURL to null,
		// and nothing is logged or sent.
		assertEquals(2, requests.get());
		assertTrue(join("Op", true).components.isEmpty());
		check(20 * 60 * 30);
		assertEquals(0, warnings());
		assertTrue(join("Op2", true).components.isEmpty());
	}
}
