/*
 * Checks that pausing freezes play, that both soft keys and hideNotify pause, and that every
 * pause-menu line leads to its menu and back, ending with Exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest extends GameTest {
	@Test
	public void thePauseMenuFreezesPlayAndLeadsToTheOtherMenus() {
		GameTest.play(1);
		// Column 5 is x 80; the same x after resuming shows no movement while paused.
		GameTest.walkTo(5);
		GameTest.hold(GameTest.SOFT_LEFT, () -> ThievesDenCanvas.state == 1, "the left soft key pauses");
		assertEquals(1, ThievesDenCanvas.menu.menuId);
		assertTrue(ThievesDenCanvas.scene.paused);
		// 0x808080 is the rock colour Scene.paint uses, so the map still draws under the menu.
		GameTest.waitFor(() -> GameTest.pixel(2, 30) == 0x808080, "the frozen scene shows");
		GameTest.hold('5', () -> ThievesDenCanvas.state == 0, "Continue resumes");
		assertEquals(80, GameTest.heroX());
		GameTest.hold(GameTest.SOFT_RIGHT, () -> ThievesDenCanvas.state == 1, "the right soft key pauses");
		GameTest.hold('5', () -> ThievesDenCanvas.state == 0, "Continue resumes");
		// Called directly, as when the phone hides the canvas; it pauses as the soft keys do.
		GameTest.canvas.hideNotify();
		assertEquals(1, ThievesDenCanvas.state);
		assertEquals(1, ThievesDenCanvas.menu.menuId);
		GameTest.open(1, 5);
		GameTest.back(1);
		GameTest.open(2, 2);
		assertEquals("one settings line from the pause menu", 1, ThievesDenCanvas.menu.itemCount);
		GameTest.back(1);
		GameTest.open(3, 3);
		GameTest.back(1);
		GameTest.open(4, 4);
		GameTest.back(1);
		GameTest.select(-6, 5);
		GameTest.hold('5', () -> ThievesDenCanvas.state == 255, "Exit is confirmed");
		GameTest.waitFor(() -> MIDletBridge.getMIDletContext(ThievesDenCanvas.thievesDen) == null, "Exit ends the MIDlet");
	}
}
