/*
 * Checks that a first start creates four records in "mission_sky", holding "50", "1", "100" and
 * "Player", after the advert has been fetched. The records are then rewritten, and startApp is
 * called again on the same MIDlet. This builds a new main menu that reads the values back: record
 * 1 feeds both soundVolume and volume, record 2 savedLevel, record 3 highScore and record 4
 * playerName.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest extends ServersUp {


	@Test
	public void firstStartCreatesTheRecordsAndALaterStartReadsThemBack() throws Exception {
		GameMIDlet midlet = Harness.start();
		// the menu comes once the advert loader has fetched the stand-in's advert
		assertEquals("http://m2m1.inner-active.com/simpleM2M/click?ad=1&src=MissionSky", GameMIDlet.adUrl);
		assertTrue(GameMIDlet.adImage != null);
		RecordStore rs = RecordStore.openRecordStore("mission_sky", false);
		assertEquals(4, rs.getNumRecords());
		rs.closeRecordStore();
		assertEquals("50", Harness.record(1));
		assertEquals("1", Harness.record(2));
		assertEquals("100", Harness.record(3));
		assertEquals("Player", Harness.record(4));

		rs = RecordStore.openRecordStore("mission_sky", false);
		// Each length matches the bytes written; for example, "4200" is 4 bytes.
		rs.setRecord(1, "70".getBytes(), 0, 2);
		rs.setRecord(2, "2".getBytes(), 0, 1);
		rs.setRecord(3, "4200".getBytes(), 0, 4);
		rs.setRecord(4, "Ace".getBytes(), 0, 3);
		rs.closeRecordStore();
		// The first menu is kept so the wait below can tell a newly built menu apart from it.
		MenuCanvas first = (MenuCanvas) Harness.current();
		// Calls startApp directly, as the host does on a restart; the same MIDlet stays current.
		midlet.startApp();
		Harness.waitFor("a new main menu", () -> Harness.current() instanceof MenuCanvas && Harness.current() != first);
		assertEquals(70, GameMIDlet.soundVolume);
		assertEquals(70, GameMIDlet.volume);
		assertEquals(2, GameMIDlet.savedLevel);
		assertEquals(4200, GameMIDlet.highScore);
		assertEquals("Ace", GameMIDlet.playerName);
		assertTrue(Harness.midlet() == midlet);
	}
}
