/*
 * Drives the real game in a headless MicroEmulator. A @BeforeClass hook starts the MIDlet once per
 * test class, and the helpers send key presses on a single executor thread while the test thread
 * polls the game's static state until a condition holds or 30 seconds pass. Higher helpers build
 * on hold and tap to pick menu lines, start levels, walk and climb, and read the record store or a
 * painted pixel. Tests share one running game, so each must leave it where the next expects,
 * usually on the main menu.
 */
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator, once a test class, and presses keys on its canvas.
 */
public abstract class GameTest {
	/**
	 * Key codes passed to keyPressed as they stand.
	 */
	static final int SOFT_LEFT = -21;
	static final int SOFT_RIGHT = -22;
	static final int SELECT = -20;
	static ThievesDenCanvas canvas;
	/**
	 * Key events come one after another from a thread of their own, as from the phone's.
	 */
	static final Executor keys = Executors.newSingleThreadExecutor();

	@BeforeClass
	public static void startMidlet() {
		// The record store is kept in memory; the device comes from the device system property.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--device", System.getProperty("device"), "ThievesDen"});
		GameTest.waitFor(() -> ThievesDenCanvas.thievesDen != null, "the MIDlet starts");
		GameTest.canvas = ThievesDenCanvas.thievesDen.canvas;
	}

	static void waitFor(BooleanSupplier condition, String what) {
		// Polls every 5 milliseconds and fails the test after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting until " + what);
			}
			GameTest.sleep(5);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			// Rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Holds a key until the condition holds.
	 */
	static void hold(int key, BooleanSupplier condition, String what) {
		GameTest.keys.execute(() -> GameTest.canvas.keyPressed(key));
		try {
			GameTest.waitFor(condition, what);
		} finally {
			// Released in finally, so a timed-out wait doesn't leave the key down for later tests.
			GameTest.keys.execute(() -> GameTest.canvas.keyReleased(key));
		}
	}

	/**
	 * Presses a key for two frames.
	 */
	static void tap(int key) {
		GameTest.keys.execute(() -> GameTest.canvas.keyPressed(key));
		GameTest.sleep(200);
		GameTest.keys.execute(() -> GameTest.canvas.keyReleased(key));
		GameTest.sleep(100);
	}

	/**
	 * Holds a key that moves the menu's selection until it stands on a line.
	 */
	static void select(int key, int index) {
		// In these tests '8' and -6 move the selection down, '2' and -1 up.
		GameTest.hold(key, () -> ThievesDenCanvas.menu.selectedIndex == index, "line " + index + " is selected");
	}

	/**
	 * Opens a line of the menu that shows.
	 */
	static void open(int index, int menuId) {
		GameTest.select(-6, index);
		// The wait needs actionCooldown below 10 as well as the new menu id.
		GameTest.hold('5', () -> ThievesDenCanvas.menu.menuId == menuId && ThievesDenCanvas.menu.actionCooldown < 10, "menu " + menuId + " opens");
	}

	static void back(int menuId) {
		GameTest.hold(GameTest.SOFT_RIGHT, () -> ThievesDenCanvas.menu.menuId == menuId, "the right soft key goes back");
	}

	/**
	 * Walks into the guardian of level 4 until a death opens the try-again splash or the lives
	 * purchase prompt.
	 */
	static void die() {
		// '6' walks right; the condition catches either outcome of a death.
		GameTest.hold('6', () -> GameTest.canvas.message != null || ThievesDenCanvas.state == 100, "a guardian kills the hero");
	}

	/**
	 * Declines a purchase prompt: the game-over splash, then the main menu.
	 */
	static void gameOver() {
		// The right soft key declines; the wait ends when the canvas shows the splash text
		// compared here.
		GameTest.hold(GameTest.SOFT_RIGHT, () -> "\u6e38\u620f\u7ed3\u675f".equals(GameTest.canvas.message), "the game-over splash shows");
		GameTest.waitForMenu(0);
	}

	static void clearLevelTwo() {
		GameTest.walkTo(4);
		GameTest.tap('5');
		GameTest.walkTo(10);
		GameTest.tap('5');
		// y 176 is the top of row 11, reached through the broken floor.
		GameTest.waitFor(() -> GameTest.heroY() == 176, "the hero drops through the floor");
		GameTest.walkTo(12);
		GameTest.walkTo(5);
	}

	/**
	 * A private field of the canvas: the purchase prompt's state.
	 */
	static Object field(String name) {
		try {
			Field field = ThievesDenCanvas.class.getDeclaredField(name);
			field.setAccessible(true);
			// Reads it from the shared canvas instance.
			return field.get(GameTest.canvas);
		} catch (ReflectiveOperationException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The record that the game keeps in its record store.
	 */
	static byte[] record() {
		try {
			// false: the store must already exist, or the RecordStoreException comes back as a
			// RuntimeException.
			RecordStore records = RecordStore.openRecordStore("ThievesDen", false);
			byte[] data = records.getRecord(1);
			records.closeRecordStore();
			return data;
		} catch (RecordStoreException ex) {
			throw new RuntimeException(ex);
		}
	}

	static void climb(int key, int y) {
		GameTest.hold(key, () -> GameTest.heroY() == y, "the hero climbs to " + y);
	}

	static void waitForMenu(int menuId) {
		// State 1 is a menu showing, while play uses 0 for the running level.
		GameTest.waitFor(() -> ThievesDenCanvas.state == 1 && ThievesDenCanvas.menu.menuId == menuId, "menu " + menuId + " shows");
	}

	/**
	 * Chooses a level from the level list, from the main menu or through the pause menu, all ten
	 * listed by the cheat.
	 */
	static void play(int level) {
		int line = 0;
		GameTest.waitFor(() -> ThievesDenCanvas.state == 0 || ThievesDenCanvas.state == 1, "play or a menu shows");
		if (ThievesDenCanvas.state == 0) {
			GameTest.hold(GameTest.SOFT_LEFT, () -> ThievesDenCanvas.state == 1, "play pauses");
			line = 1;
		}
		// The cheat keys are typed each time so the list holds all ten levels.
		for (int key : new int[] {'*', '9', '1', '1'}) {
			GameTest.tap(key);
		}
		GameTest.select(line == 0 ? -1 : -6, line);
		// The list opens with its last line selected, so the up key below moves from there to the
		// wanted level.
		GameTest.hold('5', () -> ThievesDenCanvas.menu.menuId == 5 && ThievesDenCanvas.menu.selectedIndex == ThievesDenCanvas.menu.itemCount - 1, "the level list opens");
		GameTest.select(-1, level - 1);
		GameTest.hold('5', () -> ThievesDenCanvas.state == 0, "level " + level + " starts");
		// Gives the new level time to load before the caller moves.
		GameTest.sleep(300);
	}

	static int heroX() {
		return ThievesDenCanvas.hero.posX[0];
	}

	static int heroY() {
		return ThievesDenCanvas.hero.posY[0];
	}

	/**
	 * Walks to a tile column, or until a wall stops the hero.
	 */
	static void walkTo(int column) {
		// Column 5 gives x 80.
		int x = column << 4;
		long[] last = {-1, 0};
		// '6' walks right and '4' left.
		GameTest.hold(x > GameTest.heroX() ? '6' : '4', () -> {
			// Leaving play, by a death or a level end, also ends the walk.
			if (GameTest.heroX() == x || ThievesDenCanvas.state != 0) {
				return true;
			}
			// last holds the last x seen and the time it changed; the first poll records it, since
			// x is never -1.
			if (GameTest.heroX() != last[0]) {
				last[0] = GameTest.heroX();
				last[1] = System.currentTimeMillis();
			}
			// a wall stops him
			return System.currentTimeMillis() - last[1] > 1000;
		}, "the hero walks to column " + column);
		GameTest.sleep(200);
	}

	/**
	 * The colour of a pixel of the canvas as it paints now.
	 */
	static int pixel(int x, int y) {
		// 176 by 208 covers the play area and the HUD below it.
		Image image = Image.createImage(176, 208);
		int[] rgb = new int[1];
		CountDownLatch painted = new CountDownLatch(1);
		// in turn with the phone's own paints: the menu skips a paint that overlaps another
		Display.getDisplay(ThievesDenCanvas.thievesDen).callSerially(() -> {
			try {
				GameTest.canvas.paint(image.getGraphics());
				image.getRGB(rgb, 0, 1, x, y, 1, 1);
			} catch (RuntimeException ex) {
				// a failed paint loses the frame, as the phone's own does, and keeps its thread
			}
			painted.countDown();
		});
		GameTest.waitFor(() -> painted.getCount() == 0, "the canvas paints");
		// Masks off alpha so colours compare as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}
}
