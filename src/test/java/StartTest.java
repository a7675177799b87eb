/*
 * Checks the boot sequence: two state-254 splashes, told apart by the pixel at (88, 100), then
 * menu 0 with five items and state 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends GameTest {
	@Test
	public void logoThenTitleThenMainMenu() {
		GameTest.waitFor(() -> ThievesDenCanvas.state == 254 && GameTest.pixel(88, 100) == 0x000080, "the logo shows");
		GameTest.waitFor(() -> ThievesDenCanvas.state == 254 && GameTest.pixel(88, 100) == 0x004000, "the title shows");
		GameTest.waitForMenu(0);
		assertEquals(5, ThievesDenCanvas.menu.itemCount);
		assertEquals("no back label", 0, ThievesDenCanvas.menu.state);
	}
}
