import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Each test class runs with the stand-in servers up, as the game is started in the README. */
public abstract class ServersUp {

	@BeforeClass
	public static void startServers() throws Exception {
		Harness.startServers();
	}

	/**
	 * Stopping after each class lets the next class start fresh servers on the same port.
	 */
	@AfterClass
	public static void stopServers() throws Exception {
		Harness.stopServers();
	}
}
