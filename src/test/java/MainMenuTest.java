import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest extends GameTest {
	static void select(int key, int index) {
		GameTest.hold(key, () -> ThievesDenCanvas.menu.selectedIndex == index, "line " + index + " is selected");
	}

	@Test
	public void keysMoveTheSelectionAndExitEndsTheMidlet() {
		GameTest.waitForMenu(0);
		MainMenuTest.select('8', 1);
		MainMenuTest.select(-6, 2);
		MainMenuTest.select('2', 1);
		MainMenuTest.select(-1, 0);
		MainMenuTest.select(-1, 0);
		GameTest.hold('5', () -> ThievesDenCanvas.menu.menuId == 5, "5 confirms Start");
		GameTest.hold(GameTest.SOFT_RIGHT, () -> ThievesDenCanvas.menu.menuId == 0, "the level list goes back");
		MainMenuTest.select(-6, 4);
		MainMenuTest.select(-6, 4);
		ThievesDenCanvas.soundFlags[2] = false;
		GameTest.hold(GameTest.SELECT, () -> ThievesDenCanvas.state == 255, "select confirms Exit");
		assertEquals("the records are saved", 0, GameTest.record()[2]);
		GameTest.waitFor(() -> MIDletBridge.getMIDletContext(ThievesDenCanvas.thievesDen) == null, "the MIDlet ends");
	}
}
