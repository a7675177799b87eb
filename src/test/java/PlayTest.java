/*
 * Plays levels 1 to 4: map loading and view scrolling, walking, climbing, jumping and falling,
 * collecting items and symbols, tools on walls and floors, and the thrown sword. Positions are
 * checked in pixels, 16 to a tile, so x 80 is column 5.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest extends GameTest {
	/**
	 * The HUD colour each item index is expected to show.
	 */
	static final int[] ITEM_COLOURS = {0xC0C0C0, 0x8B4513, 0x4682B4, 0x228B22, 0x9932CC};

	@Test
	public void choosingALevelLoadsItsMapAndTheViewFollowsTheHero() {
		GameTest.play(4);
		// '@' at row 2, column 1 puts the hero at (16, 32).
		assertEquals('@', ThievesDenCanvas.scene.content[2][1]);
		assertEquals(16, GameTest.heroX());
		assertEquals(32, GameTest.heroY());
		Hero hero = ThievesDenCanvas.hero;
		assertEquals(32, hero.posY[1]);
		// Guardians walk from their start while the level settles, hence the 16-pixel slack.
		assertTrue(Math.abs(hero.posX[1] - 160) <= 16);
		assertEquals(176, hero.posY[2]);
		assertTrue(Math.abs(hero.posX[2] - 96) <= 16);
		GameTest.play(1);
		assertEquals(1, ThievesDenCanvas.level);
		assertEquals(3, ThievesDenCanvas.score);
		// A 188-pixel view on a 13-row map stops at 208 - 188 = 20.
		assertEquals("the view stops at the bottom edge", 20, Scene.viewY);
		GameTest.walkTo(8);
		GameTest.waitFor(() -> Scene.viewX == 47, "the view follows");
		GameTest.walkTo(3);
		GameTest.climb('2', 96);
		GameTest.walkTo(12);
		GameTest.climb('2', 48);
		// The right edge of a 16-column map is 256 - 176 = 80.
		GameTest.waitFor(() -> Scene.viewY == 0 && Scene.viewX == 80, "the view stops at the top and right edges");
	}

	@Test
	public void theHeroWalksClimbsJumpsAndFalls() {
		GameTest.play(1);
		GameTest.walkTo(12);
		// He stops at 128, so his right edge, 143, meets the rock at x 144.
		assertEquals("a rock stops him", 128, GameTest.heroX());
		GameTest.hold('3', () -> GameTest.heroX() > 160, "3 jumps up-right over the rock");
		GameTest.waitFor(() -> GameTest.heroY() == 176, "he lands");
		GameTest.hold('1', () -> GameTest.heroX() < 128, "1 jumps up-left over the rock");
		GameTest.waitFor(() -> GameTest.heroY() == 176, "he lands");
		GameTest.hold('2', () -> GameTest.heroY() < 160, "2 jumps");
		GameTest.waitFor(() -> GameTest.heroY() == 176, "gravity brings him down");
		GameTest.walkTo(3);
		GameTest.climb('2', 96);
		// Climbing back down reaches the floor at 176.
		GameTest.climb('8', 176);
		GameTest.climb('2', 96);
		GameTest.walkTo(13);
		// On the way to column 13 he walks off the upper floor's edge and falls to 176.
		GameTest.waitFor(() -> GameTest.heroY() == 176, "he falls off the floor's edge");
	}

	@Test
	public void itemsAndSymbolsAreCollected() {
		GameTest.play(3);
		GameTest.walkTo(3);
		assertTrue(ThievesDenCanvas.collected[1]);
		// The taken item's tile becomes '.'.
		assertEquals('.', ThievesDenCanvas.scene.content[2][3]);
		GameTest.waitFor(() -> GameTest.pixel(29 + 2, 189 + 2) == ITEM_COLOURS[1], "the item shows in its HUD slot");
		assertTrue("the first item becomes the selection", ThievesDenCanvas.hasSelection);
		assertEquals(1, ThievesDenCanvas.selectedIndex);
		GameTest.walkTo(5);
		assertTrue(ThievesDenCanvas.collected[3]);
		GameTest.hold('#', () -> ThievesDenCanvas.selectedIndex == 3, "# moves the selection to the next held item");
		GameTest.hold('*', () -> ThievesDenCanvas.selectedIndex == 1, "* moves it back");
		GameTest.play(1);
		GameTest.walkTo(3);
		GameTest.climb('2', 96);
		GameTest.walkTo(7);
		assertEquals("a symbol lowers the HUD number", 2, ThievesDenCanvas.score);
		// The expected colour, 0xE1E1E1, is worked out from a score of 2.
		GameTest.waitFor(() -> GameTest.pixel(167, 200) == 0xFFFFFF - 0x0F0F0F * 2, "the HUD number shows it");
	}

	@Test
	public void highPowerToolsBreakTheirWalls() {
		GameTest.play(2);
		GameTest.walkTo(3);
		GameTest.tap('5');
		// No V wall is one tile ahead at column 3, so useItem returns before using up the tool.
		assertTrue("a tool with no wall to hit stays", ThievesDenCanvas.collected[4]);
		GameTest.walkTo(9);
		// At 64 his right edge, 79, meets the wall at 80; useItem aims at centre 72 + 16 = 88,
		// column 5, row (32 + 8) >> 4 = 2.
		assertEquals("the V wall stops him", 64, GameTest.heroX());
		GameTest.tap('5');
		assertEquals('.', ThievesDenCanvas.scene.content[2][5]);
		assertFalse("the tool is used up", ThievesDenCanvas.collected[4]);
		assertFalse(ThievesDenCanvas.hasSelection);
		GameTest.walkTo(10);
		// With nothing selected, the next item taken becomes the selection.
		assertEquals("the drill becomes the selection", 2, ThievesDenCanvas.selectedIndex);
		GameTest.tap('5');
		// The floor target lies under the hero's centre: y 32 + 16 = 48, row 3.
		assertEquals('.', ThievesDenCanvas.scene.content[3][10]);
		GameTest.waitFor(() -> GameTest.heroY() == 176, "he drops through the hole");
	}

	@Test
	public void lowPowerToolsCrackTheirWallsAndASecondOneBreaksThem() {
		GameTest.play(3);
		GameTest.walkTo(5);
		GameTest.hold('#', () -> ThievesDenCanvas.selectedIndex == 3, "the hammer is selected");
		GameTest.walkTo(9);
		GameTest.tap('5');
		// Stopped at 112 with centre 120, the hammer aims at x 136, column 8.
		assertEquals('v', ThievesDenCanvas.scene.content[2][8]);
		assertEquals(3, ThievesDenCanvas.pendingItem);
		GameTest.waitFor(() -> GameTest.pixel(150, 190) == 0xFF0000, "the alert shows");
		GameTest.waitFor(() -> GameTest.pixel(157, 198) == ITEM_COLOURS[3], "the alert shows the hammer");
		// The used hammer is dropped and the lowest held item, the pickaxe, is selected.
		assertEquals("the selection moves on", 1, ThievesDenCanvas.selectedIndex);
		GameTest.walkTo(6);
		GameTest.hold('2', () -> ThievesDenCanvas.collected[3], "the second hammer is taken");
		GameTest.hold('#', () -> ThievesDenCanvas.selectedIndex == 3, "the hammer is selected");
		GameTest.walkTo(9);
		GameTest.tap('5');
		assertEquals('.', ThievesDenCanvas.scene.content[2][8]);
		// A cracked wall broken by a second tool sets pendingItem to -1.
		assertEquals(-1, ThievesDenCanvas.pendingItem);
		GameTest.waitFor(() -> GameTest.pixel(150, 190) == 0x303030, "the alert goes");
		GameTest.walkTo(12);
		GameTest.tap('5');
		// Slot 1 is a low-power floor tool, so it cracks 'H' into 'h'.
		assertEquals("the pickaxe cracks the floor", 'h', ThievesDenCanvas.scene.content[3][12]);
		assertEquals(1, ThievesDenCanvas.pendingItem);
	}

	@Test
	public void theSwordFliesUntilAGuardianOrAWall() {
		GameTest.play(4);
		GameTest.walkTo(3);
		// '4' turns the hero to face left, so the sword flies toward the wall.
		GameTest.tap('4');
		GameTest.tap('5');
		Hero hero = ThievesDenCanvas.hero;
		// Level 4 has two guardians, so the sword is index 3.
		GameTest.waitFor(() -> hero.action[3] == 0, "the wall stops the sword");
		// Throwing uses the sword up.
		assertFalse(ThievesDenCanvas.collected[0]);
		assertEquals(1, hero.action[1]);
		GameTest.walkTo(5);
		// Walking right left him facing right, toward guardian 1.
		GameTest.tap('5');
		GameTest.waitFor(() -> hero.action[1] == 0, "the sword removes the guardian");
		assertEquals(0, hero.action[3]);
		assertEquals("the other guardian stays", 1, hero.action[2]);
	}
}
