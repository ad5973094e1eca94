package joni.wildrtp.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks Hangar's API for the latest release of the project; the system property wildrtp.update-api
 * points it at another server.
 */
public class UpdateChecker {

	private static final String API = System.getProperty("wildrtp.update-api", "https://hangar.papermc.io/api/v1");

	private final JavaPlugin plugin;
	private final String slug;
	private final String version;

	public UpdateChecker(JavaPlugin plugin, String slug, String version) {
		this.plugin = plugin;
		this.slug = slug;
		this.version = version;
	}

	/**
	 * @return a future of whether the latest release differs from the running version; false, with a
	 *         warning, when it can't be read
	 */
	public CompletableFuture<Boolean> isUpdateAvailable() {
		return CompletableFuture.supplyAsync(() -> {
			try (InputStream in = URI.create(API + "/projects/" + slug + "/latestrelease").toURL().openStream()) {
				return !new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().equals(version);
			} catch (IOException e) {
				plugin.getLogger().warning("Could not check for updates: " + e);
				return false;
			}
		});
	}
}
