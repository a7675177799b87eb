/*
 * Drives the running game through GameTest helpers to check progress: in level 4 each death costs
 * a life until the state-100 lives prompt opens, and walking and climbing routes through levels 1,
 * 2 and 10 advance the level and record()[3], ending at the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressTest extends GameTest {
	@Test
	public void aGuardianCostsALifeAndNoneLeftOpensTheLivesPrompt() {
		GameTest.play(4);
		// The loop expects 2 lives after the first death and 1 after the second, each with the
		// try-again splash and a restart at heroX 16; the third death opens state 100 instead.
		for (int lives = 2; lives > 0; --lives) {
			GameTest.die();
			assertEquals("\u518d\u6765\u4e00\u6b21", GameTest.canvas.message);
			assertEquals(lives, GameTest.canvas.stageController.lives);
			GameTest.waitFor(() -> ThievesDenCanvas.state == 0 && GameTest.heroX() == 16, "the level restarts");
		}
		GameTest.die();
		assertEquals(100, ThievesDenCanvas.state);
		GameTest.gameOver();
	}

	@Test
	public void clearingALevelGoesOnOrAsksForThePurchase() {
		GameTest.play(1);
		GameTest.walkTo(3);
		GameTest.climb('2', 96);
		GameTest.walkTo(12);
		GameTest.climb('2', 48);
		GameTest.walkTo(2);
		GameTest.walkTo(12);
		GameTest.climb('8', 96);
		GameTest.walkTo(14);
		GameTest.waitFor(() -> "\u8fc7\u5173".equals(GameTest.canvas.message), "the level-clear splash shows");
		assertEquals(2, ThievesDenCanvas.level);
		// record()[3] follows the cleared level: 1 here, 10 after the last level.
		assertEquals(1, GameTest.record()[3]);
		GameTest.waitFor(() -> ThievesDenCanvas.state == 0, "level 2 starts");
		GameTest.clearLevelTwo();
		// Without a purchase, clearing level 2 stops at state 200 with choiceKind 2 and
		// choiceState 1.
		assertEquals("levels 3 on are bought", 200, ThievesDenCanvas.state);
		assertEquals((short) 2, GameTest.field("choiceKind"));
		assertEquals((short) 1, GameTest.field("choiceState"));
		GameTest.gameOver();
		GameTest.play(10);
		GameTest.walkTo(7);
		GameTest.tap('5');
		GameTest.walkTo(15);
		GameTest.walkTo(10);
		GameTest.climb('8', 80);
		GameTest.walkTo(15);
		GameTest.walkTo(2);
		GameTest.walkTo(6);
		GameTest.tap('5');
		GameTest.waitFor(() -> GameTest.heroY() == 160, "the hero drops through the floor");
		GameTest.walkTo(2);
		GameTest.walkTo(15);
		GameTest.waitFor(() -> ThievesDenCanvas.state == 254 && GameTest.pixel(88, 100) == 0x806000, "the well-done splash shows");
		GameTest.waitForMenu(0);
		assertEquals(10, GameTest.record()[3]);
	}
}
