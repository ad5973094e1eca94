package joni.wildrtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * The stand-in server with the plugin loaded from target/classes, as a server loads it from a jar,
 * and what it printed since the last run().
 */
class StandIn implements AutoCloseable {

	final Path dir;
	final List<String> lines = new CopyOnWriteArrayList<>();
	private final StandInServer server;
	private int mark;

	/**
	 * @param platform null for Spigot, or "paper" or "folia"
	 * @param config   written as plugins/WildRTP/config.yml before the start when not null
	 */
	StandIn(String platform, String config, String... plugins) throws Exception {
		this(Files.createTempDirectory("wildrtp"), platform, config, plugins);
	}

	StandIn(Path dir, String platform, String config, String[] plugins) throws Exception {
		System.getProperties().putIfAbsent("wildrtp.update-api", "http://localhost:1");
		this.dir = dir;
		if (config != null) {
			Files.createDirectories(dir.resolve("plugins/WildRTP"));
			Files.writeString(dir.resolve("plugins/WildRTP/config.yml"), config);
		}
		ClassLoader parent = getClass().getClassLoader();
		if (platform != null)
			parent = new URLClassLoader(new URL[] {Path.of("../stubs", platform, "target/classes").toUri().toURL()}, parent);
		PrintStream out = new PrintStream(OutputStream.nullOutputStream()) {
			@Override
			public void println(String line) {
				lines.add(line);
			}
		};
		server = new StandInServer(dir.toFile(), parent, out, List.of(Path.of("target/classes").toUri().toURL()), List.of(plugins));
	}

	void run(String... commands) throws Exception {
		mark = lines.size();
		for (String command : commands)
			server.command(command);
	}

	/** The lines printed since the last run(), as a copy that the server's threads leave alone. */
	private List<String> since() {
		List<String> all = List.copyOf(lines);
		return all.subList(mark, all.size());
	}

	/** The first line since the last run() that contains a match, waited for up to ten seconds. */
	Matcher await(String regex) throws InterruptedException {
		Pattern pattern = Pattern.compile(regex);
		for (int i = 0; i < 200; i++, Thread.sleep(50)) {
			for (String line : since()) {
				Matcher m = pattern.matcher(line);
				if (m.find())
					return m;
			}
		}
		return fail("no line matches " + regex + " in " + since());
	}

	/** No line matching within a second and a half. */
	void none(String regex) throws InterruptedException {
		Thread.sleep(1500);
		assertFalse(since().stream().anyMatch(Pattern.compile(regex).asPredicate()), regex);
	}

	/** The teleport of player into world: x, y, z of the block stood in. */
	int[] teleport(String player, String world) throws InterruptedException {
		Matcher m = await("\\[" + player + "\\] teleported to (\\S+) (\\S+) (\\S+) (\\S+)");
		assertEquals(world, m.group(1));
		return new int[] {(int) Math.floor(Double.parseDouble(m.group(2))), (int) Math.floor(Double.parseDouble(m.group(3))),
				(int) Math.floor(Double.parseDouble(m.group(4)))};
	}

	static double distance(int[] block, int x, int z) {
		return Math.hypot(block[0] - x, block[2] - z);
	}

	@Override
	public void close() throws Exception {
		mark = lines.size();
		server.stop();
	}
}
