/*
 * Runs GameMIDlet in MicroEmulator's headless host and lets tests read and drive it. startServers
 * picks a free port once and makes it the JVM's HTTP proxy, then runs stubs/GameServers.java as a
 * child process and waits for its "listening" line. A daemon thread copies the child's further
 * output into serverLog, and a host message listener collects every platform-request URL into
 * platformRequests; both lists are shared with the tests. Tests launch, then poll with waitFor for
 * the screen they expect, and read private state through field or record store entries through
 * record.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/** Runs the game as MicroEmulator's headless host runs it, with the stand-in servers as its HTTP proxy. */
final class Harness {

	/**
	 * Negative key codes passed straight to the canvases' key handlers; digit keys are passed by
	 * tests as characters instead.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;

	/**
	 * Zero means no port chosen yet; once set, it is kept so that restarted servers listen on the
	 * same proxy port.
	 */
	static int port;
	static Process servers;
	/**
	 * Both lists are filled from other threads; a caller that iterates over one must lock it, as
	 * AdvertTest does.
	 */
	static final List<String> serverLog = Collections.synchronizedList(new ArrayList<String>());
	static final List<String> platformRequests = Collections.synchronizedList(new ArrayList<String>());

	static {
		// Registered once when the class loads; the host reports a platform request as a message
		// with this fixed prefix, and only the URL after it is kept.
		Message.addListener((level, title, text, thrown) -> {
			String prefix = "MIDlet requests that the device handle the following URL: ";
			if (text != null && text.startsWith(prefix)) platformRequests.add(text.substring(prefix.length()));
		});
	}

	static void startServers() throws Exception {
		if (port == 0) {
			// Binding port 0 makes the system choose a free port; the socket is closed so the
			// child process can bind that port.
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			// These properties apply to the whole JVM, so every HTTP connection the game opens is
			// sent to the local servers.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		// Uses the java launcher of the running JVM to run the single source file directly.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Error output is merged into standard output, so a startup failure's text appears as the
		// first line in the exception.
		servers = new ProcessBuilder(java, "stubs/GameServers.java", String.valueOf(port)).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(servers.getInputStream()));
		// Blocks until the child prints its first line, so callers can send requests as soon as
		// this returns.
		String first = out.readLine();
		if (first == null || !first.startsWith("listening")) throw new IllegalStateException("stand-in did not start: " + first);
		// The daemon flag keeps the reader from holding the JVM open; the loop ends, silently,
		// when the stream closes or fails.
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) serverLog.add(line);
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	static void stopServers() throws Exception {
		if (servers != null) {
			// Waiting for the exit lets the port be free for the next start; null makes a second
			// stop do nothing.
			servers.destroy();
			servers.waitFor();
			servers = null;
		}
	}

	/** Starts GameMIDlet in the headless host and waits for the main menu. */
	static GameMIDlet start() {
		launch();
		waitFor("the main menu", () -> current() instanceof MenuCanvas);
		return midlet();
	}

	static void launch() {
		// Callers poll with waitFor for whatever screen they expect after the launch.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "GameMIDlet"});
	}

	static GameMIDlet midlet() {
		Object m = MIDletBridge.getCurrentMIDlet();
		// Any MIDlet that is not a GameMIDlet, or none at all, gives null, which tests use to
		// detect that the game was destroyed.
		return m instanceof GameMIDlet ? (GameMIDlet) m : null;
	}

	static Displayable current() {
		GameMIDlet m = midlet();
		return m == null ? null : m.display.getCurrent();
	}

	static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, 20000, condition);
	}

	static void waitFor(String what, long millis, BooleanSupplier condition) {
		// The condition is checked before the deadline, so one that is already true returns at
		// once. With the default 20000 ms and 20 ms sleeps, it is checked about a thousand times
		// before failing.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			sleep(20);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static String record(int id) {
		try {
			// false means the store must already exist, or the call throws; the store is opened
			// and closed on each call.
			RecordStore rs = RecordStore.openRecordStore("mission_sky", false);
			byte[] data = rs.getRecord(id);
			rs.closeRecordStore();
			// Null record data reads as an empty string, and the bytes are decoded with the
			// platform's default charset.
			return data == null ? "" : new String(data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static Object field(Object target, String name) {
		try {
			// getDeclaredField searches only the object's own class, not its superclasses;
			// setAccessible lets private fields be read.
			Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
