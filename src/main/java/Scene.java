/*
 * Holds the current level's tile map and view. reset reads the map resource into content, tileAt
 * and the solid and free tests answer Hero's collision queries, and paint draws the visible tiles
 * offset by the static viewX and viewY. Tiles are 16 pixels square, so a map pixel maps to
 * content[y >> 4][x >> 4]. The scroll methods move the view one pixel a call and clamp it to the
 * map's edges.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Scene {
	/**
	 * Top-left corner of the view in map pixels.
	 */
	static int viewX;
	static int viewY;
	/**
	 * The loaded map, one char a 16-pixel tile: '#' rock, 'V' and 'H' walls, 'v' and 'h' cracked
	 * walls, '=' ladder, '$' symbol, '0' to '4' items, 'G' a guardian's start, '@' the hero's start.
	 */
	char[][] content;
	boolean ready;
	/**
	 * Cleared on each reset; PauseTest sees it true while the pause menu shows.
	 */
	boolean paused;

	/**
	 * Menus draw their panel over the scene from now on.
	 */
	final void prepare() {
		this.ready = true;
	}

	/**
	 * Loads map /l1 to /l10 for the current level. score becomes the number of symbols in it.
	 */
	final void reset() {
		this.paused = false;
		Scene.viewX = 0;
		Scene.viewY = 0;
		try {
			// Reads raw bytes as one char each; rows split at '\n' and '\r' is dropped, so both
			// line endings load the same.
			InputStream inputStream = this.getClass().getResourceAsStream("/l" + ThievesDenCanvas.level);
			Vector rows = new Vector();
			StringBuffer row = new StringBuffer();
			int c;
			while ((c = inputStream.read()) != -1) {
				if (c == '\n') {
					// A row is stored only when its '\n' is read.
					rows.addElement(row.toString());
					row.setLength(0);
				} else if (c != '\r') {
					row.append((char) c);
				}
			}
			inputStream.close();
			this.content = new char[rows.size()][];
			for (int i = 0; i < this.content.length; ++i) {
				this.content[i] = ((String) rows.elementAt(i)).toCharArray();
				for (int j = 0; j < this.content[i].length; ++j) {
					if (this.content[i][j] == '$') {
						// Adds to the canvas's score, the symbol count Hero.update lowers to clear
						// the level.
						++ThievesDenCanvas.score;
					}
				}
			}
		} catch (Exception ex) {
			// Any failure, such as no resource for the level, is printed and not rethrown.
			System.out.println(ex);
		}
	}

	/**
	 * The tile at a map pixel; outside the map is rock.
	 */
	final char tileAt(int x, int y) {
		// The width comes from the first row; negative pixels are checked before shifting because
		// -1 >> 4 is -1, not a valid index.
		if (x < 0 || y < 0 || y >> 4 >= this.content.length || x >> 4 >= this.content[0].length) {
			return '#';
		}
		return this.content[y >> 4][x >> 4];
	}

	final void setTile(int x, int y, char tile) {
		// Unlike tileAt, this does not check bounds.
		this.content[y >> 4][x >> 4] = tile;
	}

	final boolean isSolid(int x, int y) {
		char tile = this.tileAt(x, y);
		// Ladders, symbols, items, '.', 'G' and '@' are all passable.
		return tile == '#' || tile == 'V' || tile == 'H' || tile == 'v' || tile == 'h';
	}

	/**
	 * Whether a 16-pixel actor fits at this position.
	 */
	final boolean isFree(int x, int y) {
		// Tests the four corners of the square from (x, y) to (x + 15, y + 15); a 16-pixel square
		// spans at most two tiles per axis, so its corners meet every tile it overlaps.
		return !this.isSolid(x, y) && !this.isSolid(x + 15, y) && !this.isSolid(x, y + 15) && !this.isSolid(x + 15, y + 15);
	}

	final void scrollLeft() {
		if (Scene.viewX > 0) {
			--Scene.viewX;
		}
	}

	final void scrollRight() {
		// The view is 176 pixels wide, so a 16-column map stops at viewX 256 - 176 = 80.
		if (Scene.viewX < (this.content[0].length << 4) - 176) {
			++Scene.viewX;
		}
	}

	final void scrollUp() {
		if (Scene.viewY > 0) {
			--Scene.viewY;
		}
	}

	final void scrollDown() {
		// The view is 188 pixels tall, so a 13-row map stops at viewY 208 - 188 = 20.
		if (Scene.viewY < (this.content.length << 4) - 188) {
			++Scene.viewY;
		}
	}

	/**
	 * Draws the tiles in the 176×188 play area, the items with their HUD icons.
	 */
	final void paint() {
		Graphics graphics = ThievesDenCanvas.graphics;
		// The clip keeps edge tiles out of the area below y 188.
		graphics.setClip(0, 0, 176, 188);
		// Every tile row the view touches: viewY 20 gives rows 1 (20 >> 4) to 12 (207 >> 4).
		for (int row = Scene.viewY >> 4; row <= (Scene.viewY + 187) >> 4; ++row) {
			for (int column = Scene.viewX >> 4; column <= (Scene.viewX + 175) >> 4; ++column) {
				// Through tileAt, tiles outside the map draw as rock.
				char tile = this.tileAt(column << 4, row << 4);
				int x = (column << 4) - Scene.viewX;
				int y = (row << 4) - Scene.viewY;
				switch (tile) {
					case '#':
						graphics.setColor(0x808080);
						graphics.fillRect(x, y, 16, 16);
						break;
					case 'V':
					case 'H':
						graphics.setColor(0xA0522D);
						graphics.fillRect(x, y, 16, 16);
						break;
					case 'v':
					case 'h':
						graphics.setColor(0x5A2D19);
						graphics.fillRect(x, y, 16, 16);
						break;
					case '=':
						graphics.setColor(0xC0A000);
						graphics.fillRect(x + 3, y, 10, 16);
						break;
					case '$':
						graphics.setColor(0xFFD700);
						graphics.fillRect(x + 4, y + 4, 8, 8);
						break;
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
						// The item's digit picks its frame in the icon sheet, drawn one pixel in
						// from the tile's corner.
						ThievesDenCanvas.smallItemIcons.frame = tile - '0';
						ThievesDenCanvas.smallItemIcons.setPosition(x + 1, y + 1);
						ThievesDenCanvas.smallItemIcons.draw();
						break;
				}
			}
		}
	}

	/**
	 * The backdrop behind the menus before play: a cave and its floor.
	 */
	final void paintBackdrop() {
		ThievesDenCanvas.graphics.setColor(0x202040);
		ThievesDenCanvas.graphics.fillRect(0, 0, 176, 188);
		ThievesDenCanvas.graphics.setColor(0x808080);
		ThievesDenCanvas.graphics.fillRect(0, 172, 176, 16);
	}
}
