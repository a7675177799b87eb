/*
 * Checks the main menu's lines: the level list and its cheat, the settings flags and their record,
 * and the read-only help and about text. The @Before hook waits for the main menu, and each test
 * goes back to it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenusTest extends GameTest {
	@Before
	public void mainMenu() {
		GameTest.waitForMenu(0);
	}

	@Test
	public void levelListShowsTheUnlockedLevelsAndTheCheatShowsAll() {
		GameTest.open(0, 5);
		// With savedLevel s, levels 1 to s + 1 are listed and items holds level n at index n, so
		// items[s + 2] is the first empty slot: s = 0 lists one level and leaves items[2] null.
		assertEquals(ThievesDenCanvas.savedLevel + 1, ThievesDenCanvas.menu.itemCount);
		assertNull(ThievesDenCanvas.menu.items[ThievesDenCanvas.savedLevel + 2]);
		GameTest.back(0);
		// '7' breaks the sequence, and the trailing '1', '1' do not restart it.
		for (int key : new int[] {'*', '9', '7', '1', '1'}) {
			GameTest.tap(key);
		}
		assertFalse("a wrong key starts the sequence over", ThievesDenCanvas.cheatUnlocked);
		for (int key : new int[] {'*', '9', '1', '1'}) {
			GameTest.tap(key);
		}
		assertTrue(ThievesDenCanvas.cheatUnlocked);
		GameTest.open(0, 5);
		assertEquals(10, ThievesDenCanvas.menu.itemCount);
		// Level 10 sits in items[10].
		assertEquals("\u7b2c10\u5173", ThievesDenCanvas.menu.items[10]);
		GameTest.back(0);
	}

	@Test
	public void settingsFlipTheSoundFlagsAndKeepThem() {
		GameTest.open(1, 2);
		GameTest.hold('5', () -> !ThievesDenCanvas.soundFlags[0], "confirm flips the first flag");
		GameTest.sleep(300);
		assertEquals("the shown label follows the flag", "\u58f0\u97f3 \u5173", ThievesDenCanvas.menu.items[1]);
		GameTest.select('8', 1);
		GameTest.hold('5', () -> !ThievesDenCanvas.soundFlags[1], "confirm flips the second flag");
		// The record's bytes 0 to 2 follow soundFlags 0 to 2, and byte 3 holds savedLevel.
		byte[] data = GameTest.record();
		assertEquals(0, data[0]);
		assertEquals(0, data[1]);
		assertEquals(1, data[2]);
		assertEquals(ThievesDenCanvas.savedLevel, data[3]);
		// the next start reads them back
		ThievesDenCanvas.soundFlags[0] = true;
		ThievesDenCanvas.soundFlags[1] = true;
		// true reads the record back over the flags set just before.
		ThievesDenCanvas.syncRecords(true);
		assertFalse(ThievesDenCanvas.soundFlags[0]);
		assertFalse(ThievesDenCanvas.soundFlags[1]);
		GameTest.back(0);
	}

	@Test
	public void helpAndAboutAreReadOnlyScrollingText() {
		GameTest.open(2, 3);
		assertEquals(67, ThievesDenCanvas.menu.itemCount);
		assertNotEquals("no more-above arrow", 16747008, GameTest.pixel(88, 28));
		GameTest.hold('8', () -> ThievesDenCanvas.menu.scrollTarget < 0, "8 scrolls");
		// 15 pixels a line and six lines a press give -90.
		assertEquals("six lines a press", -6 * 15, ThievesDenCanvas.menu.scrollTarget);
		assertEquals("more-above arrow", 16747008, GameTest.pixel(88, 28));
		assertEquals("more-below arrow", 16747008, GameTest.pixel(88, 192));
		GameTest.hold('2', () -> ThievesDenCanvas.menu.scrollTarget == 0, "2 scrolls back");
		GameTest.tap('5');
		GameTest.sleep(300);
		assertEquals("confirm does nothing", 3, ThievesDenCanvas.menu.menuId);
		GameTest.back(0);
		GameTest.open(3, 4);
		assertEquals(6, ThievesDenCanvas.menu.itemCount);
		assertEquals(2, ThievesDenCanvas.menu.state);
		GameTest.back(0);
	}
}
