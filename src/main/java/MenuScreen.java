/*
 * Drives the game's menus and text pages. setMenu loads a page's title and rows, which are either
 * built in code for the level list (id 5) or read from the resource "/m". handleInput turns the
 * held-key flags in ThievesDenCanvas into selection, scrolling and return codes for the caller.
 * paint draws the frame, soft-key labels, title and visible rows. All three share items (slot 0 is
 * the title, slots 1..itemCount are the rows), itemCount, selectedIndex and the scroll pair:
 * handleInput moves scrollTarget in whole lines, and paint eases scrollOffset toward it.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
	Font[] fonts = new Font[2];
	byte[] readBuffer;
	char[] textBuffer;
	String[] items;
	/**
	 * Per-font values indexed by fontIndex. fontPadding is the gap from the list top to the first
	 * row and sets the highlight box height; lineHeight is the row pitch used by both scrolling
	 * and drawing.
	 */
	private final int[] fontPadding = {16, 11};
	private final int[] lineHeight = {20, 15};
	/**
	 * Bounds of the list viewport in pixels, set in the static block: rows are placed between
	 * topMargin and bottomLimit, and visibleHeight is the clip height between them.
	 */
	static int topMargin;
	static int bottomLimit;
	static int visibleHeight;
	ThievesDenCanvas game;
	int menuId;
	/**
	 * The page shown before the last id change. Select returns to it, and setMenu overwrites it
	 * only when the id actually changes.
	 */
	int prevMenuId;
	/**
	 * On selectable pages this is the highlighted row. On scrolling text pages (state 2) it is a
	 * reading position that drives the scroll and decides which arrows paint draws.
	 */
	int selectedIndex;
	int itemCount;
	int state; // 0: no back option, 2: read-only scrolling text, 4: text wrapped while loading (then 2)
	/**
	 * scrollOffset is the shift actually drawn and trails scrollTarget, which input moves in whole
	 * lineHeight steps.
	 */
	int scrollOffset;
	int scrollTarget;
	/**
	 * Both counters are decremented once per handleInput call. actionCooldown blocks
	 * select/back/action for 10 calls after each use, and keyRepeatDelay spaces up/down steps 4
	 * calls apart.
	 */
	int actionCooldown;
	int keyRepeatDelay;
	int fontIndex;
	/**
	 * Set while paint runs, so a nested or concurrent paint call returns without drawing.
	 */
	boolean painting;

	public MenuScreen(ThievesDenCanvas canvas) {
		// readBuffer holds a single byte for checking separators, textBuffer limits one resource
		// line to 1350 chars, and items has room for 400 strings.
		this.readBuffer = new byte[1];
		this.menuId = 10;
		this.textBuffer = new char[1350];
		this.items = new String[400];
		this.game = canvas;
		// Font 0 is used for titles, font 1 for soft-key labels and wrapped text. fontIndex from the
		// resource picks the font for the lines.
		this.fonts[0] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		this.fonts[1] = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}

	public final void setMenu(int menuId) {
		// A new id resets selection and scroll and drops the old strings. Calling with the current
		// id, as the settings toggle does, reloads the text but keeps position and prevMenuId.
		if (menuId != this.menuId) {
			this.prevMenuId = this.menuId;
			this.menuId = menuId;
			this.scrollOffset = 0;
			this.scrollTarget = 0;
			this.selectedIndex = 0;
			for (int i = 0; i < 400; ++i) {
				this.items[i] = null;
			}
			System.gc();
		}
		// The level list is built in code: items[0] gets the title and items[1..itemCount] get one
		// label per unlocked level, capped at 10.
		if (menuId == 5) {
			this.items[0] = "\u9009 \u5173";
			// Precedence groups this as (level < savedLevel + 1 | cheatUnlocked) && level < 10, so
			// cheatUnlocked fills all 10 labels and savedLevel 3 fills four.
			for (int level = 0; level < ThievesDenCanvas.savedLevel + 1 | ThievesDenCanvas.cheatUnlocked && level < 10; ++level) {
				this.items[level + 1] = new StringBuffer().append("\u7b2c").append(level + 1).append("\u5173").toString();
			}
			this.itemCount = ThievesDenCanvas.cheatUnlocked ? 10 : ThievesDenCanvas.savedLevel + 1;
			if (this.itemCount > 10) {
				this.itemCount = 10;
			}
			this.selectedIndex = 0;
			// move the selection to the last unlocked level, scrolling as needed
			while (this.selectedIndex < this.itemCount - 1) {
				++this.selectedIndex;
				// With fontIndex 0 (padding 16, pitch 20) and scrollTarget 0, row 4 has its
				// midpoint at 44+16+80+10 = 150 and still fits. Row 5 gives 160+10 = 170, which
				// passes bottomLimit 168, so the list shifts up 20.
				int lineY = MenuScreen.topMargin + this.fontPadding[this.fontIndex] + this.selectedIndex * this.lineHeight[this.fontIndex] + this.scrollTarget;
				if (lineY + (this.lineHeight[this.fontIndex] >> 1) > MenuScreen.bottomLimit) {
					this.scrollTarget -= this.lineHeight[this.fontIndex];
				}
			}
			this.scrollOffset = this.scrollTarget;
			// State 1 shows the back label and accepts both select and action.
			this.state = 1;
			return;
		}
		try {
			// The resource starts with a table of 2-byte little-endian offsets, one per menu id.
			// Each offset counts from just after its own entry to that menu's record.
			InputStream inputStream = this.getClass().getResourceAsStream("/m");
			inputStream.skip(menuId * 2);
			inputStream.skip(inputStream.read() + (inputStream.read() << 8));
			// The record header is ASCII digits separated by '/': state, a one- or two-digit line
			// count, then the font index. For example "2/12/1/" gives state 2, 12 lines and
			// fontIndex 1. A wrong separator returns early, and the cooldowns are then left unset.
			this.state = inputStream.read() - '0';
			inputStream.read(this.readBuffer);
			if (this.readBuffer[0] != '/') {
				return;
			}
			this.itemCount = inputStream.read() - '0';
			inputStream.read(this.readBuffer);
			if (this.readBuffer[0] != '/') {
				// A second digit makes a two-digit count: '1' then '2' gives 1*10+2 = 12, and the
				// read that follows consumes the '/'.
				this.itemCount *= 10;
				this.itemCount += this.readBuffer[0] - '0';
				inputStream.read(this.readBuffer);
			}
			this.fontIndex = inputStream.read() - '0';
			inputStream.read(this.readBuffer);
			if (this.readBuffer[0] != '/') {
				return;
			}
			// The count includes the title line, which lands in items[0]. Each line ends at '/'.
			for (int line = 0; line < this.itemCount; ++line) {
				int length = 0;
				int wrapAt = 0;
				// On a state-4 page, everything after the title is one stream of text. It is
				// wrapped here into as many rows as the 128-pixel width needs, and the header
				// count is replaced.
				if (this.state == 4 && line == 1) {
					// free text: '/' ends it, '&' forces a line break, spaces are wrap points
					this.fontIndex = 1;
					do {
						char c;
						if ((c = (char)inputStream.read()) != '/' && c != '&' && c != ' ') {
							this.textBuffer[length++] = c;
							continue;
						}
						if (c == '\\') {
							c = '/';
						}
						if (c == ' ') {
							this.textBuffer[length++] = c;
						}
						if (c == '/') {
							// At the end, the buffered text becomes one row if it fits in 128
							// pixels or has no wrap point; otherwise it becomes two rows split at
							// the last wrap point.
							if (wrapAt == 0 || this.fonts[this.fontIndex].charsWidth(this.textBuffer, 0, length) < 128) {
								this.items[line++] = new String(this.textBuffer, 0, length);
							} else {
								this.items[line++] = new String(this.textBuffer, 0, wrapAt);
								this.items[line++] = new String(this.textBuffer, wrapAt, length - wrapAt);
							}
							// line now counts the title plus every row written, and the page
							// switches to read-only scrolling.
							this.itemCount = line;
							this.state = 2;
							break;
						}
						if (c == '&') {
							// A forced break emits the buffer the same way, as one row or as two
							// split at the wrap point.
							if (this.fonts[this.fontIndex].charsWidth(this.textBuffer, 0, length) < 128) {
								this.items[line++] = new String(this.textBuffer, 0, length);
							} else {
								this.items[line++] = new String(this.textBuffer, 0, wrapAt);
								this.items[line++] = new String(this.textBuffer, wrapAt, length - wrapAt);
							}
							// Length and wrap point both restart for the next row.
							length = (wrapAt = 0);
							continue;
						}
						// A space whose prefix, space included, is still under 128 pixels becomes
						// the new wrap point.
						if (this.fonts[this.fontIndex].charsWidth(this.textBuffer, 0, length) < 128) {
							wrapAt = length;
							continue;
						}
						// Otherwise the row up to the previous wrap point is emitted and the rest
						// moves to the start of the buffer, so the next row is measured from zero.
						this.items[line++] = new String(this.textBuffer, 0, wrapAt);
						for (int k = 0; k < length - wrapAt; ++k) {
							this.textBuffer[k] = this.textBuffer[k + wrapAt];
						}
						length -= wrapAt;
						wrapAt = 0;
					} while (true);
					// This also leaves the line loop, because the free text used up the rest of
					// the record.
					break;
				}
				char c;
				while ((c = (char)inputStream.read()) != '/') {
					this.textBuffer[length++] = c;
				}
				this.items[line] = new String(this.textBuffer, 0, length);
				System.gc();
			}
			inputStream.close();
			System.gc();
			// Drops the title from the count, so itemCount is the number of rows and row i is
			// items[i + 1].
			--this.itemCount;
			// For settings, the last row is hidden when the page was entered from menu 1, and row
			// 1 is replaced with a label that reflects soundFlags[0].
			if (this.menuId == 2) {
				if (this.prevMenuId == 1) {
					--this.itemCount;
				}
				for (int i = 0; i < 1; ++i) {
					this.items[i + 1] = "\u58f0\u97f3 " + (ThievesDenCanvas.soundFlags[i] ? " \u5f00" : " \u5173");
				}
			}
		} catch (Exception ex) {
			System.out.println(ex);
		}
		// Blocks input for a few calls so a key still held from the previous page does not act on
		// this one at once.
		this.actionCooldown = 10;
		this.keyRepeatDelay = 4;
	}

	/**
	 * Handles at most one select, one back/action, one down and one up per call. Returns 0 for
	 * nothing, 100 for select on menu 1, 1 when leaving settings or choosing row 0 of menu 1, 999
	 * for row 4 of menu 0 or row 5 of menu 1, and the 1-based level chosen on menu 5.
	 */
	public final int handleInput() {
		if (this.keyRepeatDelay > 0) {
			--this.keyRepeatDelay;
		}
		if (this.actionCooldown > 0) {
			--this.actionCooldown;
		}
		// Select goes back to prevMenuId unless the page has state 0. setMenu then swaps the ids,
		// so prevMenuId == 2 afterwards means settings was the page just left.
		if (ThievesDenCanvas.selectHeld && this.state != 0 && this.actionCooldown == 0) {
			ThievesDenCanvas.selectHeld = false;
			this.actionCooldown = 10;
			if (this.menuId == 1) {
				return 100;
			}
			this.setMenu(this.prevMenuId);
			if (this.prevMenuId == 2) {
				return 1;
			}
		}
		// Back or action picks the highlighted row and is ignored on scrolling text pages. Both
		// flags are cleared so one press acts only once.
		if ((ThievesDenCanvas.backHeld || ThievesDenCanvas.actionHeld) && this.state != 2 && this.actionCooldown == 0) {
			ThievesDenCanvas.backHeld = false;
			ThievesDenCanvas.actionHeld = false;
			this.actionCooldown = 10;
			if (this.menuId == 2) {
				// Toggles the flag for the highlighted row, saves it, and reloads the same id so
				// the label is rebuilt without resetting the selection.
				ThievesDenCanvas.soundFlags[this.selectedIndex] = !ThievesDenCanvas.soundFlags[this.selectedIndex];
				ThievesDenCanvas.syncRecords(false);
				this.setMenu(this.menuId);
				return 0;
			}
			if (this.menuId == 5) {
				return this.selectedIndex + 1;
			}
			// After a case that switches pages, menuId is no longer 1, so the menu 1 block is
			// skipped and control reaches the arrow checks.
			if (this.menuId == 0) {
				switch (this.selectedIndex) {
					case 0: {
						this.setMenu(5);
						break;
					}
					case 1: {
						this.setMenu(2);
						break;
					}
					case 2: {
						this.setMenu(3);
						break;
					}
					case 3: {
						this.setMenu(4);
						break;
					}
					case 4: {
						return 999;
					}
					default: {
						return 0;
					}
				}
			}
			if (this.menuId == 1) {
				switch (this.selectedIndex) {
					case 0: {
						return 1;
					}
					case 1: {
						this.setMenu(5);
						break;
					}
					case 2: {
						this.setMenu(2);
						break;
					}
					case 3: {
						this.setMenu(3);
						break;
					}
					case 4: {
						this.setMenu(4);
						break;
					}
					case 5: {
						return 999;
					}
					default: {
						return 0;
					}
				}
			}
		}
		// On selectable pages, down moves the highlight one row and scrolls one line once that
		// row's midpoint passes bottomLimit.
		if (ThievesDenCanvas.downHeld && this.keyRepeatDelay == 0) {
			this.keyRepeatDelay = 4;
			if (this.state != 2) {
				if (this.selectedIndex < this.itemCount - 1) {
					++this.selectedIndex;
					int lineY = MenuScreen.topMargin + this.fontPadding[this.fontIndex] + this.selectedIndex * this.lineHeight[this.fontIndex] + this.scrollTarget;
					if (lineY + (this.lineHeight[this.fontIndex] >> 1) > MenuScreen.bottomLimit) {
						this.scrollTarget -= this.lineHeight[this.fontIndex];
					}
				}
			} else {
				// On text pages, menu 3 moves six lines per press and the other pages move one.
				int steps = 1;
				if (this.menuId == 3) {
					steps = 6;
				}
				// each step advances until the text scrolls by one line or the end is reached
				for (int i = 0; i < steps; ++i) {
					boolean moving = true;
					while (moving) {
						if (this.selectedIndex < this.itemCount - 1) {
							++this.selectedIndex;
							// This measures the row after selectedIndex. With fontIndex 1 (padding
							// 11, pitch 15) and scrollTarget 0, a first press walks selectedIndex
							// up to 7, where 44+11+8*15 = 175 plus 7 passes 168, and then scrolls
							// 15 pixels.
							final int lineY = MenuScreen.topMargin + this.fontPadding[this.fontIndex] + (this.selectedIndex + 1) * this.lineHeight[this.fontIndex] + this.scrollTarget;
							if (lineY + (this.lineHeight[this.fontIndex] >> 1) > MenuScreen.bottomLimit) {
								this.scrollTarget -= this.lineHeight[this.fontIndex];
								moving = false;
							}
						} else {
							moving = false;
						}
					}
				}
			}
		}
		if (ThievesDenCanvas.upHeld && this.keyRepeatDelay == 0) {
			this.keyRepeatDelay = 4;
			if (this.state != 2) {
				if (this.selectedIndex > 0) {
					--this.selectedIndex;
					// This measures the row above the new selection against topMargin. With
					// fontIndex 1 and scrollTarget -30, moving to row 1 gives 44+11+0-30 = 25 with
					// midpoint 32 < 44, so the list moves back down 15.
					int lineY = MenuScreen.topMargin + this.fontPadding[this.fontIndex] + (this.selectedIndex - 1) * this.lineHeight[this.fontIndex] + this.scrollTarget;
					if (lineY + (this.lineHeight[this.fontIndex] >> 1) < MenuScreen.topMargin) {
						this.scrollTarget += this.lineHeight[this.fontIndex];
					}
				}
			} else {
				int steps = 1;
				if (this.menuId == 3) {
					steps = 6;
				}
				// each step goes back until the text scrolls by one line or the start is reached
				for (int i = 0; i < steps; ++i) {
					boolean moving = true;
					while (moving) {
						if (this.selectedIndex > 0) {
							--this.selectedIndex;
							final int lineY = MenuScreen.topMargin + this.fontPadding[this.fontIndex] + (this.selectedIndex - 1) * this.lineHeight[this.fontIndex] + this.scrollTarget;
							if (lineY + (this.lineHeight[this.fontIndex] >> 1) < MenuScreen.topMargin) {
								this.scrollTarget += this.lineHeight[this.fontIndex];
								moving = false;
							}
						} else {
							moving = false;
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Draws one frame of the current page and advances the scroll animation, so the scroll moves
	 * only while paint keeps being called.
	 */
	public final void paint(Graphics graphics) {
		if (this.painting) {
			return;
		}
		this.painting = true;
		// scrollOffset steps 6 pixels toward scrollTarget and is clamped so it cannot overshoot;
		// menu 3 jumps straight to the target. Going from 0 to -20 gives offsets -6, -12, -18,
		// -20.
		if (this.scrollTarget > this.scrollOffset) {
			this.scrollOffset += 6;
			if (this.menuId == 3) {
				this.scrollOffset = this.scrollTarget;
			}
			if (this.scrollTarget < this.scrollOffset) {
				this.scrollOffset = this.scrollTarget;
			}
		} else if (this.scrollTarget < this.scrollOffset) {
			this.scrollOffset -= 6;
			if (this.menuId == 3) {
				this.scrollOffset = this.scrollTarget;
			}
			if (this.scrollTarget > this.scrollOffset) {
				this.scrollOffset = this.scrollTarget;
			}
		}
		graphics.setClip(0, 0, 176, 192);
		// When the scene is ready, a black panel with a one-pixel orange border and a bottom strip
		// is drawn into the canvas's shared graphics, followed by the HUD strip.
		if (ThievesDenCanvas.scene != null && ThievesDenCanvas.scene.ready) {
			ThievesDenCanvas.graphics.setColor(0);
			ThievesDenCanvas.graphics.fillRect(8, 40, 160, 148);
			ThievesDenCanvas.graphics.fillRect(0, 192, 166, 6);
			ThievesDenCanvas.graphics.setColor(0xFF8A00);
			ThievesDenCanvas.graphics.fillRect(8, 40, 160, 1);
			ThievesDenCanvas.graphics.fillRect(168, 40, 1, 148);
			ThievesDenCanvas.graphics.fillRect(8, 188, 160, 1);
			ThievesDenCanvas.graphics.fillRect(8, 40, 1, 148);
			ThievesDenCanvas.graphics.fillRect(0, 192, 176, 1);
			this.game.hudStrip.draw();
		}
		graphics.setClip(0, 0, 176, 208);
		graphics.setColor(0x00FF00);
		graphics.setFont(this.fonts[1]);
		// Soft-key labels sit in the bottom corners. The left one is hidden on scrolling text and
		// on settings, the right back label needs a nonzero state, and settings puts its own label
		// on the right.
		if (this.state != 2 && this.menuId != 2) {
			graphics.drawString("\u786e\u5b9a", 2, 206, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (this.state > 0 && this.menuId != 2) {
			graphics.drawString("\u8fd4\u56de", 146, 206, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (this.menuId == 2) {
			graphics.drawString("\u786e\u5b9a", 146, 206, Graphics.BOTTOM | Graphics.LEFT);
		}
		// Menus 0 and 1 use a fixed title once scene content exists. Other pages show items[0],
		// which menus 0, 2, 3 and 4 first overwrite with a fixed title.
		if ((this.menuId == 0 || this.menuId == 1) && ThievesDenCanvas.scene.content != null) {
			graphics.setFont(this.fonts[0]);
			graphics.drawString("\u6f5c \u9f99 \u8c0d \u5f71", 88, 20 - this.fontPadding[0], Graphics.TOP | Graphics.HCENTER);
		} else {
			graphics.setFont(this.fonts[0]);
			if (this.menuId == 2) {
				this.items[0] = "\u8bbe\u7f6e";
			} else if (this.menuId == 3) {
				this.items[0] = "\u5e2e\u52a9";
			} else if (this.menuId == 4) {
				this.items[0] = "\u5173\u4e8e";
			} else if (this.menuId == 0) {
				this.items[0] = "\u6f5c\u9f99\u8c0d\u5f71";
			}
			graphics.drawString(this.items[0], 88, 20 - this.fontPadding[0], Graphics.TOP | Graphics.HCENTER);
		}
		graphics.setClip(0, MenuScreen.topMargin, 176, MenuScreen.visibleHeight);
		graphics.setFont(this.fonts[this.fontIndex]);
		// Row 0 starts fontPadding below topMargin plus the scroll shift. Rows whose y is at or
		// above minY are skipped, and the loop stops once y passes bottomLimit.
		int y = MenuScreen.topMargin + this.fontPadding[this.fontIndex] + this.scrollOffset;
		int minY = -this.fontPadding[this.fontIndex] + MenuScreen.topMargin;
		for (int i = 0; i < this.itemCount && y <= MenuScreen.bottomLimit; ++i) {
			if (y > minY) {
				if (i == this.selectedIndex && this.state != 2) {
					// The highlight is a rounded box 20 pixels wider than the text, centered near
					// x 88 and fontPadding+2 tall; the selected text is then drawn in yellow on
					// top of it.
					final int stringWidth = this.fonts[this.fontIndex].stringWidth(this.items[i + 1]);
					graphics.setColor(0xFF8A00);
					graphics.fillRoundRect(88 - (stringWidth >> 1) - 11, y, stringWidth + 20, this.fontPadding[this.fontIndex] + 2, 8, 8);
					graphics.setColor(0xFFFF00);
				} else {
					graphics.setColor(0xFF8A00);
				}
				// For menus 3, 0, 1, 4 and 2, every drawn row first overwrites the loaded strings
				// with fixed text, so these assignments supply the rows. itemCount still limits
				// how many rows are shown.
				if (this.menuId == 3) {
					this.items[1] = "==\u6e38\u620f\u63cf\u8ff0==";
					this.items[2] = "\u63a2\u9669\u5bb6\u52b3\u66fc\u53c8\u5f00\u59cb\u4e86";
					this.items[3] = "\u523a\u6fc0\u7684\u5192\u9669,\u8fd9\u6b21\u4ed6";
					this.items[4] = "\u6765\u5230\u5e0c\u814a\u7684\u7231\u7434\u6d77,";
					this.items[5] = "\u5bfb\u627e\u4f20\u8bf4\u4e2d\u7684\u201c\u53e4\u8001";
					this.items[6] = "\u7684\u6d1e\u7a74\u201d\u4e2d\u4ee4\u65e0\u6570\u4eba";
					this.items[7] = "\u5782\u5ef6\u4e09\u5c3a\u7684\u5b9d\u7269.\u5728";
					this.items[8] = "\u63a2\u5b9d\u8fc7\u7a0b\u4e2d,\u52b3\u66fc\u5fc5";
					this.items[9] = "\u987b\u5145\u5206\u5229\u7528\u6d1e\u7a74\u91cc\u5e9f";
					this.items[10] = "\u5f03\u7684\u5de5\u5177\u4ee5\u5230\u8fbe\u96be\u4ee5";
					this.items[11] = "\u62b5\u8fbe\u7684\u533a\u57df\u5bfb\u627e\u5e76\u96c6";
					this.items[12] = "\u9f50\u5df2\u7ecf\u4e22\u5931\u7684\u795e\u79d8\u7684";
					this.items[13] = "\u7b26\u53f7.";
					this.items[14] = "==\u6e38\u620f\u8bf4\u660e==";
					this.items[15] = "\u6536\u96c6\u6307\u5f15\u9690\u85cf\u5b9d\u7269\u65b9";
					this.items[16] = "\u5411\u7684\u7b26\u53f7.\u6bcf\u4e2a\u7b26\u53f7";
					this.items[17] = "\u5c06\u6307\u5f15\u4f60\u8fdb\u5165\u6d1e\u7a74\u7684";
					this.items[18] = "\u66f4\u6df1\u5904.\u6e38\u620f\u5c4f\u5e55\u53f3";
					this.items[19] = "\u4e0b\u65b9\u7684\u6570\u5b57\u4f1a\u63d0\u793a\u4f60";
					this.items[20] = "\u9700\u8981\u591a\u5c11\u7b26\u53f7\u8fdb\u5165";
					this.items[21] = "\u4e0b\u4e00\u5c42.";
					this.items[22] = "==\u64cd\u4f5c\u8bf4\u660e==";
					this.items[23] = "4,6,2,8\u952e\u548c1,3\u952e";
					this.items[24] = "\u63a7\u5236\u4e3b\u89d2\u79fb\u52a8\u548c\u8df3\u8dc3";
					this.items[25] = "*\u548c#\u952e\u9009\u62e9\u5de5\u5177";
					this.items[26] = "5\u952e\u4f7f\u7528\u9009\u62e9\u7684\u5de5\u5177";
					this.items[27] = "\u5c0f\u5fc3\u7b26\u53f7\u7684\u5b88\u62a4\u8005,";
					this.items[28] = "\u5f53\u4f60\u62e3\u8d77\u5e76\u9009\u62e9\u5251\u540e";
					this.items[29] = ",\u4f7f\u75285\u952e\u53ef\u5411\u5b88\u62a4\u8005";
					this.items[30] = "\u4e22\u63b7\u51fa\u53bb.\u6bcf\u4e2a\u53ea\u80fd";
					this.items[31] = "\u88ab\u4f7f\u7528\u4e00\u6b21.";
					this.items[32] = "\u4e3a\u4e86\u627e\u5230\u88ab\u85cf\u5728\u6d1e\u5899";
					this.items[33] = "\u58c1\u540e\u9762\u7684\u7b26\u53f7,\u4f60\u4e00";
					this.items[34] = "\u5b9a\u8981\u62ff\u5230\u5de5\u5177.\u5f53\u4f60";
					this.items[35] = "\u62fe\u8d77\u5de5\u5177\u540e\u4ed6\u4eec\u4f1a\u51fa";
					this.items[36] = "\u73b0\u5728\u624b\u673a\u5c4f\u5e55\u7684\u5e95\u90e8";
					this.items[37] = ".\u6bcf\u4e2a\u5de5\u5177\u53ea\u80fd\u88ab\u7528";
					this.items[38] = "\u4e00\u6b21.\u4ee5\u4e0b\u662f\u5de5\u5177\u7684";
					this.items[39] = "\u56db\u79cd\u7c7b\u578b,\u80fd\u6253\u5012\u7684";
					this.items[40] = "\u5899\u58c1(V= \u5782\u76f4,H=\u6c34";
					this.items[41] = "\u5e73)\u548c\u4ed6\u4eec\u7684\u529b\u91cf\u7b49";
					this.items[42] = "\u7ea7:(L=\u4f4e, H=\u9ad8)";
					this.items[43] = "\u9550/H/L ";
					this.items[44] = "\u94bb/H/H";
					this.items[45] = "\u9524\u5b50/V/L";
					this.items[46] = "\u94bb\u5b54\u673a/V/H";
					this.items[47] = "\u6253\u5899\u58c1\u65f6,\u4f4e\u529b\u91cf\u7684";
					this.items[48] = "\u5de5\u5177\u9700\u8981\u4e8c\u4e2a,\u9ad8\u529b";
					this.items[49] = "\u91cf\u7684\u5de5\u5177\u53ea\u9700\u8981\u4e00\u4e2a";
					this.items[50] = "\u5373\u53ef.";
					this.items[51] = "";
					this.items[52] = "";
					this.items[53] = "";
					this.items[54] = "";
					this.items[55] = "";
					this.items[56] = "";
					this.items[57] = "";
					this.items[58] = "";
					this.items[59] = "";
					this.items[60] = "";
					this.items[61] = "";
					this.items[62] = "";
					this.items[63] = "";
					this.items[64] = "";
					this.items[65] = "";
					this.items[66] = "";
					this.items[67] = "";
				} else if (this.menuId == 0) {
					this.items[1] = "\u5f00\u59cb";
					this.items[2] = "\u8bbe\u7f6e";
					this.items[3] = "\u5e2e\u52a9";
					this.items[4] = "\u5173\u4e8e";
					this.items[5] = "\u9000\u51fa";
				} else if (this.menuId == 1) {
					this.items[1] = "\u7ee7\u7eed";
					this.items[2] = "\u9009\u5173";
					this.items[3] = "\u8bbe\u7f6e";
					this.items[4] = "\u5e2e\u52a9";
					this.items[5] = "\u5173\u4e8e";
					this.items[6] = "\u9000\u51fa";
				} else if (this.menuId == 4) {
					this.items[1] = "\u6e38\u620f\u540d\u79f0:\u6f5c\u9f99\u8c0d\u5f71";
					this.items[2] = "\u7248\u672c\u53f7:V1.0.0";
					this.items[3] = "\u63d0\u4f9b\u5546:\u793a\u4f8b\u6e38\u620f\u516c\u53f8";
					this.items[4] = "\u5ba2\u670d\u7535\u8bdd:01000000000";
					this.items[5] = "E-mail:";
					this.items[6] = "service@company.example";
				} else if (this.menuId == 2) {
					this.items[1] = ThievesDenCanvas.soundFlags[0] ? "\u58f0\u97f3 \u5f00" : "\u58f0\u97f3 \u5173";
					this.items[2] = "\u58f0\u97f3 \u5173";
				}
				graphics.drawString(this.items[i + 1], 88, y, Graphics.TOP | Graphics.HCENTER);
			}
			// Help and about rows use a pitch of lineHeight + 5 (20 pixels with font 1), while
			// other pages use lineHeight alone.
			y += ((this.menuId == 3 || this.menuId == 4) ? (this.lineHeight[this.fontIndex] + 5) : this.lineHeight[this.fontIndex]);
		}
		// Scrolling text shows a down arrow below the list while rows remain after selectedIndex,
		// and an up arrow above it once selectedIndex is past 0.
		if (this.state == 2) {
			graphics.setClip(0, 0, 176, 208);
			graphics.setColor(0xFF8A00);
			if (this.selectedIndex < this.itemCount - 1) {
				graphics.drawLine(83, 192, 93, 192);
				graphics.drawLine(83, 192, 88, 196);
				graphics.drawLine(93, 192, 88, 196);
			}
			if (this.selectedIndex > 0) {
				graphics.drawLine(83, 28, 93, 28);
				graphics.drawLine(83, 28, 88, 24);
				graphics.drawLine(93, 28, 88, 24);
			}
		}
		this.painting = false;
	}

	static {
		// Sets a list viewport from y 44 to 168, so visibleHeight is 124.
		MenuScreen.topMargin = 44;
		MenuScreen.bottomLimit = 168;
		MenuScreen.visibleHeight = MenuScreen.bottomLimit - MenuScreen.topMargin;
	}
}
