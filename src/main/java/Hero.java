/*
 * Runs the actors of a level. reset reads the hero's and guardians' start tiles from the loaded
 * Scene map into parallel arrays, update advances one frame, and paint draws them. update moves
 * the guardians first, then the thrown sword, then the hero from the canvas's held-key flags. It
 * then applies gravity, picks up what lies under the hero's centre and checks guardian contact, so
 * the order of these steps decides who wins a frame. Item use, death and level clearing write the
 * canvas's static state and call its splash and reset methods, and reset must run after
 * Scene.reset because it reads scene.content.
 */
import javax.microedition.lcdui.Graphics;

public final class Hero {
	/**
	 * The canvas whose stageController, splash and choice methods die and clearLevel use.
	 */
	ThievesDenCanvas game;
	/**
	 * Index 0 is the hero, then the guardians of the level, and the last is the thrown sword.
	 */
	int[] posX;
	int[] posY;
	/**
	 * The hero: 0 free, 7 using the selected item. The others: 0 gone, 1 about.
	 */
	byte[] action;
	/**
	 * -1 for left and 1 for right; reset sets 1, and the sword copies the hero's facing when
	 * thrown.
	 */
	byte[] facing;
	/**
	 * Pixels a frame vertically: a jump sets -8, each airborne frame adds 2, and the fall is
	 * capped at 8.
	 */
	int fallSpeed; // negative while the hero rises in a jump
	/**
	 * Frames left before the hero, in action 7, reads keys again; useItem sets 3.
	 */
	int useTime;

	public Hero(ThievesDenCanvas canvas) {
		this.game = canvas;
	}

	/**
	 * Puts the hero and the guardians at their start tiles in the map just loaded.
	 */
	final void reset() {
		char[][] map = ThievesDenCanvas.scene.content;
		// Two slots beyond the guardians, index 0 for the hero and the last for the sword, so a
		// map with two 'G' gives arrays of four.
		int count = 2;
		for (int row = 0; row < map.length; ++row) {
			for (int column = 0; column < map[row].length; ++column) {
				if (map[row][column] == 'G') {
					++count;
				}
			}
		}
		this.posX = new int[count];
		this.posY = new int[count];
		this.action = new byte[count];
		this.facing = new byte[count];
		// Guardians take indices 1, 2, ... in row-major reading order; the sword's slot keeps
		// action 0, so it starts not flying.
		int guardian = 1;
		for (int row = 0; row < map.length; ++row) {
			for (int column = 0; column < map[row].length; ++column) {
				int actor;
				if (map[row][column] == '@') {
					actor = 0;
				} else if (map[row][column] == 'G') {
					actor = guardian++;
					this.action[actor] = 1;
				} else {
					continue;
				}
				// Tile to pixel: column 1, row 2 gives (16, 32).
				this.posX[actor] = column << 4;
				this.posY[actor] = row << 4;
				this.facing[actor] = 1;
			}
		}
		// Clears motion left over from the previous life or level.
		this.fallSpeed = 0;
		this.useTime = 0;
	}

	/**
	 * One frame of play.
	 */
	final void update() {
		Scene scene = ThievesDenCanvas.scene;
		// The sword is always the last index, so the guardian loops run from 1 to sword - 1.
		int sword = this.posX.length - 1;
		// Guardians walk to and fro, turning at walls and at the edges of their floor.
		for (int i = 1; i < sword; ++i) {
			// Two pixels a frame in the facing direction.
			int x = this.posX[i] + (this.facing[i] << 1);
			if (this.action[i] != 0) {
				// The step is taken only if the new square is free and both bottom corners have
				// solid ground one pixel below, so a guardian never walks off its floor.
				if (scene.isFree(x, this.posY[i]) && scene.isSolid(x, this.posY[i] + 16) && scene.isSolid(x + 15, this.posY[i] + 16)) {
					this.posX[i] = x;
				} else {
					this.facing[i] = (byte) -this.facing[i];
				}
			}
		}
		// The sword flies 8 pixels a frame until it hits a guardian or a solid tile.
		if (this.action[sword] != 0) {
			this.posX[sword] += this.facing[sword] << 3;
			// The test point is the sword's centre, so it flies until that point enters a solid
			// tile.
			if (scene.isSolid(this.posX[sword] + 8, this.posY[sword] + 8)) {
				this.action[sword] = 0;
			}
			// The loop stops at the first hit, so one throw removes at most one guardian, and a
			// sword a wall stopped this frame hits nobody.
			for (int i = 1; i < sword && this.action[sword] != 0; ++i) {
				// 16 is the full square size, so any overlap of the two squares counts.
				if (this.action[i] != 0 && this.touches(sword, i, 16)) {
					this.action[i] = 0;
					this.action[sword] = 0;
				}
			}
		}
		int centreX = this.posX[0] + 8;
		// While an item is in use no key is read; useTime counts 3 frames down to 0, then the hero
		// is free again.
		if (this.action[0] == 7) {
			if (--this.useTime == 0) {
				this.action[0] = 0;
			}
		} else {
			if (ThievesDenCanvas.actionHeld) {
				// Cleared at once so one press uses one item however long it is held.
				ThievesDenCanvas.actionHeld = false;
				this.useItem(scene, centreX);
			}
			if (ThievesDenCanvas.leftHeld) {
				this.facing[0] = -1;
				// With both keys held both moves run, left then right, and on open ground they
				// cancel out.
				this.move(scene, -4, 0);
			}
			if (ThievesDenCanvas.rightHeld) {
				this.facing[0] = 1;
				this.move(scene, 4, 0);
			}
			// Recomputed because the horizontal moves changed posX.
			centreX = this.posX[0] + 8;
			// True when the tile holding the hero's lowest pixel row is a ladder; the other case
			// below looks one pixel under his feet so he can climb down from a ladder's top.
			boolean inLadder = scene.tileAt(centreX, this.posY[0] + 15) == '=';
			// Climbing needs no fall or jump in progress; when up and down are both held, up wins.
			if (this.fallSpeed == 0 && (inLadder && ThievesDenCanvas.upHeld || scene.tileAt(centreX, this.posY[0] + 16) == '=' && ThievesDenCanvas.downHeld)) {
				// Snaps to the ladder's column by the hero's centre: posX 21 gives centre 29 and
				// snaps to 16.
				this.posX[0] = centreX >> 4 << 4;
				// Four pixels a frame along the ladder.
				this.move(scene, 0, ThievesDenCanvas.upHeld ? -4 : 4);
			} else if (this.fallSpeed == 0 && ThievesDenCanvas.upHeld && !scene.isFree(this.posX[0], this.posY[0] + 1)) {
				// 2 off a ladder jumps: 8 + 6 + 4 + 2 = 20 pixels up.
				this.fallSpeed = -8;
			}
		}
		// Gravity pulls the hero down unless he stands on the floor, on a ladder or on its top.
		if (this.fallSpeed < 0 || scene.isFree(this.posX[0], this.posY[0] + 1) && scene.tileAt(centreX, this.posY[0] + 15) != '=' && scene.tileAt(centreX, this.posY[0] + 16) != '=') {
			// A blocked move ends the fall or the rise: landing on a floor or hitting a ceiling
			// sets the speed to 0.
			if (!this.move(scene, 0, this.fallSpeed)) {
				this.fallSpeed = 0;
			} else if (this.fallSpeed < 8) {
				// From a jump the speed runs -8, -6, -4, -2, 0, then falls at 2, 4, 6 and stays at
				// 8.
				this.fallSpeed += 2;
			}
		} else {
			// Standing or climbing keeps the speed at 0, which is also what lets the next jump
			// start.
			this.fallSpeed = 0;
		}
		centreX = this.posX[0] + 8;
		// Pickup tests the tile under the hero's centre point after this frame's moves.
		char tile = scene.tileAt(centreX, this.posY[0] + 8);
		if (tile >= '0' && tile <= '4') {
			scene.setTile(centreX, this.posY[0] + 8, '.');
			// The digit is the item's index, from 0, the thrown sword, to 4.
			ThievesDenCanvas.collected[tile - '0'] = true;
			if (!ThievesDenCanvas.hasSelection) {
				ThievesDenCanvas.hasSelection = true;
				// Only an item taken while nothing is selected becomes the selection; later ones
				// are just added.
				ThievesDenCanvas.selectedIndex = (byte) (tile - '0');
			}
		} else if (tile == '$') {
			scene.setTile(centreX, this.posY[0] + 8, '.');
			// score counts the symbols left, so taking the last one clears the level; the return
			// skips this frame's guardian check.
			if (--ThievesDenCanvas.score == 0) {
				this.clearLevel();
				return;
			}
		}
		for (int i = 1; i < sword; ++i) {
			// 14 rather than 16 means the squares must overlap by more than 2 pixels on both axes
			// before contact kills.
			if (this.action[i] != 0 && this.touches(0, i, 14)) {
				this.die();
				return;
			}
		}
	}

	/**
	 * Moves the hero a pixel at a time; false when a solid tile stops him before the end.
	 */
	private boolean move(Scene scene, int dx, int dy) {
		// Callers move along one axis at a time, so |dx + dy| is the step count: -4 gives four
		// one-pixel steps left.
		for (int step = Math.abs(dx + dy); step > 0; --step) {
			int x = this.posX[0] + (dx > 0 ? 1 : dx < 0 ? -1 : 0);
			int y = this.posY[0] + (dy > 0 ? 1 : dy < 0 ? -1 : 0);
			// Checked per pixel so the hero stops flush against a wall; the steps already taken
			// are kept when this returns false.
			if (!scene.isFree(x, y)) {
				return false;
			}
			this.posX[0] = x;
			this.posY[0] = y;
		}
		// Also true for zero distance, as when gravity calls it with a speed of 0.
		return true;
	}

	/**
	 * True when a and b are less than distance apart on both axes: with 16, an x gap of 15 touches
	 * and one of 16 does not.
	 */
	private boolean touches(int a, int b, int distance) {
		return Math.abs(this.posX[a] - this.posX[b]) < distance && Math.abs(this.posY[a] - this.posY[b]) < distance;
	}

	/**
	 * 5 uses the selected item: the sword is thrown, an H tool acts on the H wall under the hero,
	 * a V tool on the V wall beside him. A high-power tool breaks the wall, a low-power one cracks
	 * it and a second one breaks it. A tool that hits its wall is used up.
	 */
	private void useItem(Scene scene, int centreX) {
		byte slot = ThievesDenCanvas.selectedIndex;
		// With nothing selected there is no use, and the hero is not set busy.
		if (!ThievesDenCanvas.hasSelection) {
			return;
		}
		// The hero is busy for 3 frames even if the tool below finds no wall to hit.
		this.action[0] = 7;
		this.useTime = 3;
		if (slot == 0) {
			int sword = this.posX.length - 1;
			// The sword starts on the hero's square with his facing; update moves it from the next
			// frame.
			this.posX[sword] = this.posX[0];
			this.posY[sword] = this.posY[0];
			this.facing[sword] = this.facing[0];
			this.action[sword] = 1;
		} else {
			// Slots 1 and 2 are floor (H) tools, 3 and 4 wall (V) tools.
			boolean floor = slot < 3;
			// A V target is one tile ahead at mid-height: the hero at posX 64 facing right has
			// centre 72 and aims at x 88, column 5.
			int x = floor ? centreX : centreX + (this.facing[0] << 4);
			int y = this.posY[0] + (floor ? 16 : 8);
			char tile = scene.tileAt(x, y);
			char cracked = floor ? 'h' : 'v';
			// Anything but the tool's own wall, whole or cracked, leaves the tool held.
			if (tile != (floor ? 'H' : 'V') && tile != cracked) {
				return;
			}
			// A second hit on a cracked wall breaks it whatever the power; slots 2 and 4 break a
			// whole wall at once.
			if (tile == cracked || slot == 2 || slot == 4) {
				scene.setTile(x, y, '.');
				if (tile == cracked) {
					// Breaking a cracked wall sets pendingItem to -1; a whole wall broken at once
					// leaves it as it stood.
					ThievesDenCanvas.pendingItem = -1;
				}
				if (floor) {
					// the hero drops through the hole
					this.posX[0] = centreX >> 4 << 4;
				}
			} else {
				// A low-power hit cracks the wall and records the tool's slot in pendingItem.
				scene.setTile(x, y, cracked);
				ThievesDenCanvas.pendingItem = slot;
			}
		}
		// Every path reaching here used the tool; the selection then moves to the lowest-numbered
		// item still held, or to none.
		ThievesDenCanvas.collected[slot] = false;
		ThievesDenCanvas.hasSelection = false;
		for (byte i = 0; i < 5; ++i) {
			if (ThievesDenCanvas.collected[i]) {
				ThievesDenCanvas.hasSelection = true;
				ThievesDenCanvas.selectedIndex = i;
				break;
			}
		}
	}

	/**
	 * A death costs one of the lives; with none left the lives purchase prompt opens, and a
	 * purchase goes on with a new run of lives.
	 */
	private void die() {
		// The decrement comes first, so with three lives the third death takes the else branch.
		if (--this.game.stageController.lives > 0) {
			this.game.showSplash(1);
			ThievesDenCanvas.resetLevel();
		} else {
			// The lives are refilled to three here, before state becomes 100.
			this.game.stageController.start();
			ThievesDenCanvas.state = 100;
		}
	}

	/**
	 * Levels 1 and 2 are free; later ones need the level purchase.
	 */
	private void clearLevel() {
		// Level 10 is the last: the main menu returns with savedLevel 10, and the level is reset
		// for later play.
		if (ThievesDenCanvas.level == 10) {
			ThievesDenCanvas.savedLevel = 10;
			ThievesDenCanvas.menu.setMenu(0);
			ThievesDenCanvas.state = 1;
			ThievesDenCanvas.syncRecords(false);
			this.game.showSplash(3);
			ThievesDenCanvas.resetLevel();
		} else if (ThievesDenCanvas.level >= 2 && !ThievesDenCanvas.purchased) {
			this.game.setChoice((short) 2, (short) 1);
			ThievesDenCanvas.state = 200;
		} else {
			// savedLevel keeps the highest level cleared, and it is written before level is
			// raised.
			if (ThievesDenCanvas.savedLevel < ThievesDenCanvas.level) {
				ThievesDenCanvas.savedLevel = ThievesDenCanvas.level;
			}
			ThievesDenCanvas.syncRecords(false);
			++ThievesDenCanvas.level;
			// The next map loads before its splash shows.
			ThievesDenCanvas.resetLevel();
			this.game.showSplash(2);
		}
	}

	/**
	 * Draws the hero, the guardians and the sword relative to the view.
	 */
	final void paint() {
		Graphics graphics = ThievesDenCanvas.graphics;
		for (int i = 0; i < this.posX.length; ++i) {
			// The hero is always drawn; a guardian or the sword only while its action is non-zero.
			if (i == 0 || this.action[i] != 0) {
				int x = this.posX[i] - Scene.viewX;
				int y = this.posY[i] - Scene.viewY;
				if (i == 0) {
					graphics.setColor(0x3399FF);
					graphics.fillRect(x + 2, y, 12, 16);
				} else if (i < this.posX.length - 1) {
					graphics.setColor(0xFF0000);
					graphics.fillRect(x + 2, y, 12, 16);
				} else {
					graphics.setColor(0xFFFFFF);
					// The sword is a 12-by-4 bar across the middle of its square.
					graphics.fillRect(x + 2, y + 6, 12, 4);
				}
			}
		}
	}

	/**
	 * The hero standing on the backdrop behind the menus.
	 */
	final void paintIdle() {
		// 156 + 16 puts his feet on the floor's top at y 172 in Scene.paintBackdrop.
		ThievesDenCanvas.graphics.setColor(0x3399FF);
		ThievesDenCanvas.graphics.fillRect(82, 156, 12, 16);
	}
}
