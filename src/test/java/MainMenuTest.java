/*
 * Checks the main menu's navigation keys, and that Exit saves the records and ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest extends GameTest {
	@Test
	public void keysMoveTheSelectionAndExitEndsTheMidlet() {
		GameTest.waitForMenu(0);
		GameTest.select('8', 1);
		GameTest.select(-6, 2);
		GameTest.select('2', 1);
		GameTest.select(-1, 0);
		// Start opens the level list, menu 5.
		GameTest.hold('5', () -> ThievesDenCanvas.menu.menuId == 5, "5 confirms Start");
		GameTest.back(0);
		GameTest.select(-6, 4);
		// Cleared just before Exit, so byte 2 of the record reads 0 only if Exit wrote the
		// records.
		ThievesDenCanvas.soundFlags[2] = false;
		GameTest.hold(GameTest.SELECT, () -> ThievesDenCanvas.state == 255, "select confirms Exit");
		assertEquals("the records are saved", 0, GameTest.record()[2]);
		GameTest.waitFor(() -> MIDletBridge.getMIDletContext(ThievesDenCanvas.thievesDen) == null, "the MIDlet ends");
	}
}
