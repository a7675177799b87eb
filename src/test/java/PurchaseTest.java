/*
 * Checks both SMS purchases against the Connection stub, which accept switches between failing and
 * passing sends. One test buys lives at the state-100 prompt after level 4 runs out of lives, and
 * the other buys levels 3 on at the state-200 prompt after level 2. The accepting flag is static
 * and outlives each test, so every test sets it before it plays.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class PurchaseTest extends GameTest {
	/**
	 * Dies in level 4 until no lives are left.
	 */
	static void livesPrompt() {
		GameTest.play(4);
		// Deaths are not counted; only reaching state 100 ends the loop.
		while (ThievesDenCanvas.state != 100) {
			GameTest.die();
		}
	}

	@Test
	public void livesPurchase() {
		Connection.accept(false);
		PurchaseTest.livesPrompt();
		// An unpaid send leads to failure state 102, and its right soft key returns to the prompt
		// in state 100.
		GameTest.hold(GameTest.SOFT_LEFT, () -> ThievesDenCanvas.state == 102, "unpaid, the failure screen shows");
		GameTest.hold(GameTest.SOFT_RIGHT, () -> ThievesDenCanvas.state == 100, "its right soft key goes back");
		GameTest.gameOver();
		GameTest.waitFor(() -> GameTest.heroX() == 16, "the level is reset");
		Connection.accept(true);
		PurchaseTest.livesPrompt();
		// Once paid, the level stays at 4 and lives are back to 3.
		GameTest.hold(GameTest.SOFT_LEFT, () -> "\u518d\u6765\u4e00\u6b21".equals(GameTest.canvas.message), "paid, the try-again splash shows");
		GameTest.waitFor(() -> ThievesDenCanvas.state == 0 && GameTest.heroX() == 16, "play goes on from the level's start");
		assertEquals(4, ThievesDenCanvas.level);
		assertEquals(3, GameTest.canvas.stageController.lives);
	}

	@Test
	public void levelPurchase() {
		Connection.accept(false);
		GameTest.play(2);
		GameTest.clearLevelTwo();
		assertEquals(200, ThievesDenCanvas.state);
		GameTest.tap(GameTest.SOFT_LEFT);
		// An unpaid press gives no success: the prompt returns to choiceState 1 with successCount
		// still 0.
		GameTest.waitFor(() -> GameTest.field("choiceState").equals((short) 1), "the prompt offers again");
		assertEquals((byte) 0, GameTest.field("successCount"));
		GameTest.gameOver();
		Connection.accept(true);
		GameTest.play(2);
		GameTest.clearLevelTwo();
		GameTest.tap(GameTest.SOFT_LEFT);
		GameTest.waitFor(() -> GameTest.field("choiceState").equals((short) 1), "the prompt shows (1/2)");
		// A paid level purchase takes two presses: the first raises successCount to 1, and the
		// second reaches choiceState 2.
		assertEquals("one message a press", (byte) 1, GameTest.field("successCount"));
		GameTest.tap(GameTest.SOFT_LEFT);
		GameTest.waitFor(() -> GameTest.field("choiceState").equals((short) 2), "the success box shows");
		GameTest.hold(GameTest.SOFT_RIGHT, () -> ThievesDenCanvas.state == 254, "the level-clear splash shows");
		assertTrue(ThievesDenCanvas.purchased);
		assertEquals(3, ThievesDenCanvas.level);
		assertEquals(2, GameTest.record()[3]);
		GameTest.waitFor(() -> ThievesDenCanvas.state == 0, "level 3 starts");
		// purchased stays set through a new play, so clearing level 2 again goes straight to state
		// 254 and level 3 with no prompt.
		GameTest.play(2);
		GameTest.clearLevelTwo();
		assertEquals("bought levels clear without a prompt", 254, ThievesDenCanvas.state);
		assertEquals(3, ThievesDenCanvas.level);
	}
}
