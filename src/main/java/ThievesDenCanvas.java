/*
 * Runs the game screen. A background thread started by startThread loops about every 100 ms and
 * switches between the menu, play, splash and SMS purchase screens through the static state field,
 * and paint draws whatever that state selects. Key handlers mostly set held-key flags or change
 * state and choiceState, and the loop reads them on its next tick. Many of the static fields are
 * shared with Scene, Hero and the menu. Splash screens take over state 254 for a while and then
 * restore the previous value, and sound settings and the saved level persist in a single record
 * through syncRecords.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class ThievesDenCanvas extends Canvas implements Runnable {
	/**
	 * keyPressed compares each raw key code with this sequence in order, and any key that does not
	 * match sends matching back to the first entry.
	 */
	int[] cheatCode = {42, 57, 49, 49};//Special cheat sequence
	int cheatIndex = 0;//Current position in cheat code
	public static boolean cheatUnlocked = false;//Cheat activation flag
	static Random random = new Random();
	/**
	 * This counter gates selection moves: a move happens only when the counter, before it is
	 * incremented, is above 1, so it goes 0, 1, 2 and moves on every third tick while * or # is
	 * held.
	 */
	int moveTick;//Tick counter for selection movement delay
	static ThievesDen thievesDen;
	/**
	 * The constructor sets -1, which matches no paint case, so only the black fill is drawn until
	 * run reaches the menu.
	 */
	static int state;//Current state: 0=playing, 1=menu, 254=splash, 100=purchase prompt, 101=sending, 102=SMS failed, 103=SMS success, 200=multi-SMS confirm, 255=exit
	static boolean leftHeld;//Left key held state
	static boolean rightHeld; //Right key held state
	static boolean upHeld; //Up key held state
	static boolean downHeld; //Down key held state
	static boolean actionHeld; //Action key held state
	static boolean backHeld; //Back key held state
	static boolean selectHeld; //Select key held state
	static boolean starHeld; //* key held state
	static boolean hashHeld; //# key held state
	public StageController stageController;
	static MenuScreen menu;
	static boolean[] soundFlags = {true, true, true};
	static Graphics graphics;
	static Scene scene;
	static Hero hero;
	static boolean cameraLocked;//Camera position locked state
	/**
	 * This index selects both the markerX entry and the collected entry, and drawHud reads it only
	 * while hasSelection is true.
	 */
	static byte selectedIndex = -1;//Currently selected item index (0-4, -1=none)
	static boolean hasSelection = false;//Whether an item is currently selected
	static boolean[] collected = {false, false, false, false, false}; //Collected items flags
	static byte pendingItem = -1;//Alert item index (-1=none)
	static byte bonusCount = 0;
	static int score;//Current score
	static byte savedLevel;//Saved level
	static byte level;//Current level
	Image splashImage;//Splash screen image
	String message;//Splash text message
	SpriteSheet hudStrip;//Bottom HUD background
	SpriteSheet scoreFont;//Score digits
	SpriteSheet itemIcons;//Collected item icons
	SpriteSheet selectionMarker;//Selection marker
	SpriteSheet alertIcon; //Alert icon
	static SpriteSheet smallItemIcons; //Alert item icons
	private short choiceKind = -1;//Current purchase prompt type (-1=none, 2=level unlock)
	private short choiceState = -1;//Purchase prompt state (1=offering, 2=complete, 3=failed, 4=sending)
	/**
	 * setChoice resets this count, and each successful send in the state-200 branch of run raises
	 * it until it reaches maxCount.
	 */
	private byte successCount = 0;//Successfully sent SMS count
	private byte maxCount = 2;//Number of SMS messages required
	private boolean sendOk;
	public static boolean purchased = false;
	int[] itemX = {4, 29, 56, 80, 108};//Collected item row X coordinates
	int[] markerX = {15, 35, 61, 88, 114};//Selection marker X coordinates
	/**
	 * This flag is set from the key-event thread and polled by run, and while it is true run skips
	 * frame logic, repainting and the frame sleep.
	 */
	volatile boolean sending = false;//SMS sending in progress flag

	public ThievesDenCanvas() {
		setFullScreenMode(true);
		ThievesDenCanvas.state = -1;
		// The sprite sheets have to be loaded before the menu or any paint call can draw them.
		loadResources();
		stageController = new StageController();
		menu = new MenuScreen(this);
		menu.setMenu(0);
	}

	protected final void hideNotify() {
		// Clearing every held flag keeps a key from staying pressed when its release arrives while
		// the canvas is hidden.
		ThievesDenCanvas.leftHeld = false;//Clear held keys on pause
		ThievesDenCanvas.rightHeld = false;
		ThievesDenCanvas.upHeld = false;
		ThievesDenCanvas.downHeld = false;
		ThievesDenCanvas.actionHeld = false;
		ThievesDenCanvas.backHeld = false;
		ThievesDenCanvas.hashHeld = false;
		ThievesDenCanvas.selectHeld = false;
		ThievesDenCanvas.starHeld = false;
		// Only an interrupted game is paused: the scene freezes behind pause menu 1.
		if (ThievesDenCanvas.state == 0) {
			menu.setMenu(1);//If in game, return to menu
			scene.paused = true;
			scene.prepare();
			ThievesDenCanvas.state = 1;
		}
	}

	protected final void showNotify() {
	}

	/**
	 * This dereferences scene and hero, so it must not be called before run has created them.
	 */
	static void resetLevel() {
		selectedIndex = -1;
		hasSelection = false;
		collected = new boolean[]{false, false, false, false, false};
		pendingItem = -1;
		bonusCount = 0;
		score = 0;
		scene.reset();//Reset scene
		hero.reset();//Reset hero
	}

	private void loadResources() {
		try {
			// All six sheets read one after another from this one stream, so their order must
			// match the layout of the resource, and a failure leaves the remaining sheets null.
			InputStream imageStream = getClass().getResourceAsStream("/i");
			hudStrip = new SpriteSheet(imageStream);
			scoreFont = new SpriteSheet(imageStream);
			itemIcons = new SpriteSheet(imageStream);
			selectionMarker = new SpriteSheet(imageStream);
			alertIcon = new SpriteSheet(imageStream);
			// The position is set once here because drawHud draws this sheet without moving it.
			alertIcon.setPosition(149, 189);//Alert icon position
			smallItemIcons = new SpriteSheet(imageStream);
			imageStream.close();
		} catch (Exception loadException) {
			System.out.println("ir error");
		}
	}

	public final void startThread() {
		Thread gameThread = new Thread(this);
		gameThread.start();
		System.gc();//Memory cleanup
	}

	/**
	 * The first argument becomes the prompt kind, and paint handles only kind 2. The state is 1
	 * for offering, 2 for done, 3 for failed and 4 for sending.
	 */
	public final void setChoice(short count, short newState) {
		this.successCount = 0;
		this.choiceKind = count;
		this.choiceState = newState;
	}

	/**
	 * Draws three yellow outlines, each one pixel further out. For (2, 30, 166, 100) the
	 * rectangles are (1, 29, 168, 102), (0, 28, 170, 104) and (-1, 27, 172, 106).
	 */
	private static void drawHighlight(Graphics gfx, int x, int y, int width, int height) {
		gfx.setColor(0xFFFF00);
		for (int i = 0; i < 3; i++) {
			x -= 1;
			y -= 1;
			width += 2;
			height += 2;
			gfx.drawRect(x, y, width, height);
		}
	}

	/**
	 * Returns true only when opening, building and sending the message raised nothing and the
	 * connection then closed without an exception, and returns false if no connection was opened.
	 */
	private static boolean sendSms(String destinationNumber, String messageText) {
		TextMessage textMessage;
		MessageConnection connection = null;
		boolean sendOk = true;
		try {
			String address = "sms://" + destinationNumber;
			connection = (MessageConnection) Connector.open(address);
			textMessage = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			textMessage.setAddress(address);
			textMessage.setPayloadText(messageText);
			connection.send(textMessage);
		} catch (Throwable ex) {
			sendOk = false;
		}

		if (connection != null) {
			try {
				connection.close();
				return sendOk;
			} catch (Exception except) {
				return false;
			}
		}
		return false;
	}

	public final void run() {
		try {
			// The order is: load the settings record, show the logo and then the title splash,
			// build the scene and hero, then enter the menu.
			syncRecords(true);
			showSplash(4);
			showSplash(0);
			ThievesDenCanvas.scene = new Scene();
			ThievesDenCanvas.scene.prepare();
			ThievesDenCanvas.hero = new Hero(this);
			state = 1;

			while (state != 255) {
				// While a send is pending, each pass makes at most one send attempt and then skips
				// to the next pass without sleeping.
				if (sending) {
					try {
						
						// keyPressed sets choiceState to 4 when the player confirms, and each pass
						// in that state sends one part of the multi-message purchase.
						if (ThievesDenCanvas.state == 200 && choiceState == 4) {
							
							//Multi-SMS purchase, one message per pass
							String content = "GK 0000 TDE-5 玩潜龙谍影购买永久关口权限(" + (successCount + 1) + "/" + maxCount + ") MOTO 6";
							sendOk = sendSms("90000000", content);
							
							//Record successful sends
							if (sendOk == true) {
								successCount++;
								sendOk = false;
							}
							// For example, a first success gives successCount 1, which is below 2,
							// so the prompt returns to offering and waits for another confirm. The
							// second success gives 2 and the done screen. A failed send leaves the
							// count unchanged.
							choiceState = successCount < maxCount ? (short) 1 : 2;
							repaint();
						}
						// State 101 comes from the single-message prompt: success resumes play
						// after splash 1 with a fresh level, and failure shows screen 102.
						if (ThievesDenCanvas.state == 101) {
							
							boolean ok = sendSms("90000000", "GK 0000 TDE-5 玩潜龙谍影购买主角生命 MOTO 6");
							System.out.println("ok::" + ok);
							if (ok == true) {
								sending = false;
								ThievesDenCanvas.state = 0;
								showSplash(1);
								ThievesDenCanvas.resetLevel();
							} else {
								sending = false;
								ThievesDenCanvas.state = 102;
								repaint();
							}
						}
						continue;
					} catch (Exception sendError) {
						System.out.println("runn:::" + sendError.toString());
						continue;
					}
				}
				long frameStart = System.currentTimeMillis();
				int frameTime;
				switch (state) {
					case 0: {
						// Returning here leaves run directly and skips the quit call at the end of
						// the method.
						if (ThievesDenCanvas.hero == null) {
							return;
						}
						// Holding back or select falls through to the pause-menu code below.
						if (!ThievesDenCanvas.backHeld && !ThievesDenCanvas.selectHeld) {
							if (ThievesDenCanvas.starHeld) {
								// While the hero's first action is 7, break leaves the switch, so
								// the hero update, the camera move and the redraw are skipped for
								// this tick.
								if (hero.action[0] == 7) {
									break;
								}
								if (moveTick++ > 1) {
									moveTick = 0;
									selectedIndex--;
									boolean shouldCheck = selectedIndex >= 0;
									// The selection moves left and wraps from below 0 to 4, and it
									// skips uncollected items only when hasSelection is true. For
									// example, with only item 1 collected and a selection in
									// place, starting from 1 it steps 0, -1, wraps to 4, then 3,
									// 2, and stops at 1.
									while (true) {
										if (shouldCheck) {
											if (!collected[selectedIndex] & hasSelection) {//Skip items not collected
												selectedIndex--;
												shouldCheck = selectedIndex >= 0;
												continue;
											}
											break;
										}
										shouldCheck = true;
										selectedIndex = 4;
									}
								}
							}
							if (ThievesDenCanvas.hashHeld) {
								if (hero.action[0] == 7) {
									break;
								}
								if (moveTick++ > 1) {
									moveTick = 0;
									selectedIndex++;
									boolean shouldCheck = selectedIndex <= 4;
									// This is the mirror of the left move: it steps right, wraps
									// from past 4 to 0, and skips uncollected items in the same
									// way.
									while (true) {
										if (shouldCheck) {
											if (!collected[selectedIndex] & hasSelection) {//Skip items not collected
												selectedIndex++;
												shouldCheck = selectedIndex <= 4;
												continue;
											}
											break;
										}
										shouldCheck = true;
										selectedIndex = 0;
									}
								}
							}
							hero.update();
							// If the update moved state away from play, the camera move and the
							// redraw are skipped.
							if (ThievesDenCanvas.state != 0) {
								break;
							}
							alignCamera();
							repaint();
							serviceRepaints();
							break;
						}
						menu.setMenu(1);
						scene.paused = true;
						scene.prepare();
						state = 1;
						break;
					}
					case 1: {
						// Breaking out of this labelled block skips the level-select check and
						// goes straight to the repaint, while menus 1 and 5 leave the switch with
						// a plain break and reach the check.
						levelStart:
						{
							switch (menu.menuId) {
								case 0: {
									switch (menu.handleInput()) {
										// Result 999 saves the settings and quits.
										case 999: {
											syncRecords(false);
											ThievesDen.quit();
											break;
										}
									}
									break levelStart;
								}
								case 1: {
									switch (menu.handleInput()) {
										case 1: {
											ThievesDenCanvas.state = 0;
											break;
										}
										case 999: {
											syncRecords(false);
											ThievesDen.quit();
											break;
										}
									}
									break;
								}
								case 5: {
									break;
								}
								default: {
									menu.handleInput();
									break levelStart;
								}
							}
							byte chosenLevel;
							// A positive result from menu 5 is taken as a level number: the level
							// is reset and play starts, and the continue skips the repaint and the
							// frame sleep.
							if (menu.menuId == 5 && (chosenLevel = (byte) menu.handleInput()) > 0) {
								ThievesDenCanvas.level = chosenLevel;
								ThievesDenCanvas.resetLevel();
								ThievesDenCanvas.state = 0;
								stageController.start();
								continue;
							}
						}
						repaint();
						serviceRepaints();
						break;
					}
				}
				System.gc();
				// The pass is padded to 100 ms. A pass that took 30 ms sleeps 70 ms, and a pass
				// that took 120 ms does not sleep at all.
				if ((frameTime = 100 - (int) (System.currentTimeMillis() - frameStart)) <= 0) {
					continue;
				}
				try {
					Thread.sleep(frameTime);
				} catch (Exception ex) {
				}
			}
		} catch (Exception fatalError) {
			// Any exception ends the loop, and the method then quits.
			System.out.println("Error in main loop: " + fatalError);
			fatalError.printStackTrace();
		}
		ThievesDen.quit();
	}

	/**
	 * Blocks the calling thread for about two seconds, ten repaints 200 ms apart, with state 254
	 * so that paint draws the splash. Modes 0, 3 and 4 load an image, and modes 1, 2 and 5 show
	 * text.
	 */
	public final void showSplash(int mode) {
		try {
			// The current state is saved so it can be restored afterwards, since callers may have
			// set it just before the call.
			int previousState = ThievesDenCanvas.state;
			String imagePath = null;
			ThievesDenCanvas.state = 254;
			

			message = null;	switch (mode) {
		case 0: {
			imagePath = "title.png";
			break;
		}
		case 1: {
			message = "再来一次";
			break;
		}
		case 2: {
			message = "过关";
			break;
		}
		case 3: {
			imagePath = "welldone.png";
			break;
		}
		case 4: {
			imagePath = "logo.png";
			break;
		}
		case 5: {
			message = "游戏结束";
			break;
		}
	}
	if (imagePath != null) {
		splashImage = Image.createImage("/" + imagePath);
	}
	int j = 0;
	while (j < 10) {
		repaint();
		serviceRepaints();
		Thread.sleep(200L);
		j++;
	}
	// Both splash references are dropped so paint has nothing left to draw and the image can be
	// reclaimed.
	splashImage = null;
	message = null;
	System.gc();
	ThievesDenCanvas.state = previousState;
	} catch (Exception splashError) {
		System.out.println("paint splash error");
	}
}

  private void drawHud(Graphics gfx) {
	// The clip is widened to the full 176×208 screen because the HUD strip lies below y = 188.
	gfx.setClip(0, 0, 176, 208);
	int i = 0;
	hudStrip.setPosition(0, 188);//Draw HUD background
	hudStrip.draw();
	while (i < 5) {
		if (collected[i]) {
			itemIcons.frame = i;
			itemIcons.setPosition(itemX[i], 189);
			itemIcons.draw();
		}
		i++;
	}
	// The marker is drawn only while an item is selected, since selectedIndex is -1 otherwise and
	// would be out of range for markerX.
	if (hasSelection) {
		selectionMarker.setPosition(markerX[selectedIndex], 195);
		selectionMarker.draw();
	}
	if (pendingItem!= -1) {
		alertIcon.draw();
		smallItemIcons.frame = pendingItem;
		smallItemIcons.setPosition(150, 191);
		smallItemIcons.draw();
	}
	// The score is drawn at (165, 196) and drawNumber draws two digits at most.
	drawNumber(165, 196, score);
}

public final void paint(Graphics gfx) {
	gfx.setColor(0x000000);
	// Only the top 176×188 area is cleared, and the HUD row below it is redrawn by drawHud.
	gfx.fillRect(0, 0, 176, 188);
	if (gfx == null) {
		return;
	}

	// The Graphics is stored in the static field before the scene and hero paint calls, which take
	// no Graphics argument.
	ThievesDenCanvas.graphics = gfx;
	switch (ThievesDenCanvas.state) {
		case 0: {
			if (ThievesDenCanvas.scene == null || ThievesDenCanvas.hero == null) {
				return;
			}
			ThievesDenCanvas.scene.paint();
			ThievesDenCanvas.hero.paint();
			drawHud(gfx);
			return;
		}
		case 1: {
			// A paused scene shows the frozen game behind the menu, with hudStrip drawn at the
			// position drawHud last gave it, and otherwise the backdrop and the idle hero are
			// drawn.
			if (ThievesDenCanvas.scene.paused) {
				ThievesDenCanvas.scene.paint();
				hudStrip.draw();
			} else {
				ThievesDenCanvas.scene.paintBackdrop();
				ThievesDenCanvas.hero.paintIdle();
			}
			menu.paint(gfx);
			return;
		}
		case 100: {
			gfx.setColor(0x000000);
			gfx.fillRect(0, 0, 176, 188);
			gfx.setColor(0xFFFFFF);
			gfx.drawString("发短信购买游戏", 20, 20, Graphics.LEFT | Graphics.TOP);
			
			gfx.drawString("主角生命,2元钱3", 20, 50, Graphics.LEFT | Graphics.TOP);
			
			gfx.drawString("条命!", 20, 80, Graphics.LEFT | Graphics.TOP);
			// The labels at the bottom left and bottom right match the two keys keyPressed accepts
			// in state 100.
			gfx.drawString("发送", 2, 158, Graphics.LEFT | Graphics.TOP);
			gfx.drawString("返回", 134, 158, Graphics.LEFT | Graphics.TOP);
			return;
		}
		case 101: {
			gfx.setColor(0x000000);
			gfx.fillRect(0, 0, 176, 188);
			gfx.setColor(0xFFFFFF);
			gfx.drawString("正在发送", 20, 20, Graphics.LEFT | Graphics.TOP);
			gfx.drawString("请稍后!", 20, 50, Graphics.LEFT | Graphics.TOP);
			break;
		}
		case 102: {
			gfx.setColor(0x000000);
			gfx.fillRect(0, 0, 176, 188);
			gfx.setColor(0xFFFFFF);
			gfx.drawString("短信发送失败,", 20, 20, Graphics.LEFT | Graphics.TOP);
			gfx.drawString("请返回!", 20, 50, Graphics.LEFT | Graphics.TOP);
			gfx.drawString("返回", 134, 158, Graphics.LEFT | Graphics.TOP);
			break;
		}
		case 103: {
			gfx.setColor(0x000000);
			gfx.fillRect(0, 0, 176, 188);
			gfx.setColor(0xFFFFFF);
			gfx.drawString("短信发送成功", 20, 20, Graphics.LEFT | Graphics.TOP);
			gfx.drawString("按任意键继续", 30, 138, Graphics.LEFT | Graphics.TOP);
			break;
		}
		case 200: {
			gfx.setColor(0);
			gfx.fillRect(2, 30, 167, 101);
			drawHighlight(gfx, 2, 30, 166, 100);
			// The dialog text follows choiceState: offering, with progress once a part has been
			// sent, then done, failed or sending.
			switch (choiceState) {
				case 1: {
					switch (choiceKind) {
						case 2: {
							gfx.drawString("发短信永久购买第" + (this.level + 1) + "关", 8, 35, Graphics.LEFT | Graphics.TOP);
							gfx.drawString("资费:" + this.maxCount * 1 + "元," + "分2条短信发送 ", 8, 55, Graphics.LEFT | Graphics.TOP);
							if (this.successCount > 0) {
								gfx.drawString("(" + this.successCount + "条成功/共" + this.maxCount + "条)", 15, 75, Graphics.LEFT | Graphics.TOP);
							}
							break;
						}
					}
					gfx.drawString("发送", 10, 110, Graphics.LEFT | Graphics.TOP);
					gfx.drawString("返回", 130, 110, Graphics.LEFT | Graphics.TOP);
					break;
				}
				case 2: {
					gfx.drawString("发送短信成功!", 40, 70, Graphics.LEFT | Graphics.TOP);
					gfx.drawString("返回游戏", 95, 110, Graphics.LEFT | Graphics.TOP);
					break;
				}
				case 3: {
					gfx.drawString("发送短信失败", 40, 70, Graphics.LEFT | Graphics.TOP);
					gfx.drawString("返回", 110, 110, Graphics.LEFT | Graphics.TOP);
					break;
				}
				case 4: {
					gfx.drawString("正在发送短信", 40, 70, Graphics.LEFT | Graphics.TOP);
					break;
				}
			}
			return;
		}
		case 254: {
			if (splashImage == null && message == null) {
				return;
			}
			if (this.message != null) {
				Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
				gfx.setFont(font);
				gfx.setColor(255, 0, 0);
				int textWidth = font.stringWidth(message);
				int textHeight = font.getHeight();
				int[] boxX = new int[4];
				int[] boxY = new int[4];
				// The frame is centred on (88, 94). For a text width of 40 and a height of 16 it
				// spans x 65 to 109 and y 84 to 103, and the text is drawn at (68, 86).
				boxX[0] = 88 - (textWidth >> 1) - 3;
				boxY[0] = 94 - (textHeight >> 1) - 2;
				boxX[1] = 88 + (textWidth >> 1) + 1;
				boxY[1] = 94 - (textHeight >> 1) - 2;
				boxX[2] = boxX[1];
				boxY[2] = 94 + (textHeight >> 1) + 1;
				boxX[3] = 88 - (textWidth >> 1) - 3;
				boxY[3] = 94 + (textHeight >> 1) + 1;
				gfx.setColor(225, 175, 0);
				gfx.drawLine(boxX[0], boxY[0], boxX[1], boxY[1]);
				gfx.drawLine(boxX[1], boxY[1], boxX[2], boxY[2]);
				gfx.drawLine(boxX[2], boxY[2], boxX[3], boxY[3]);
				gfx.drawLine(boxX[3], boxY[3], boxX[0], boxY[0]);
				gfx.setColor(255, 75, 0);
				gfx.drawString(message, 88 - (textWidth >> 1), 94 - (textHeight >> 1), Graphics.LEFT | Graphics.TOP);
			}
			if (splashImage != null) {
				// The image fills the screen from the top left, so the clip is reset first.
				gfx.setClip(0, 0, 176, 208);
				gfx.drawImage(splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			}
		}
	}
}

/**
 * For two-digit values the tens digit is drawn, then the units digit one pixel to the right of it.
 * For example, 47 draws frame 4 at x and frame 7 at x + frameWidth + 1.
 */
private void drawNumber(int x, int y, int number) {
	if (number >= 10) {
		scoreFont.frame = number / 10;
		scoreFont.setPosition(x, y);
		scoreFont.draw();
		scoreFont.frame = number % 10;
		scoreFont.setPosition(x + scoreFont.frameWidth + 1, y);
		scoreFont.draw();
	} else {
		scoreFont.frame = number;
		scoreFont.setPosition(x, y);
		scoreFont.draw();
	}
}

public final void keyPressed(int keyCode) {
	if (ThievesDenCanvas.state == 200) {
		// In the purchase dialog, codes -7 and -22 act as back or confirm depending on
		// choiceState, and codes -6 and -21 start a send.
		if (keyCode == -7 || keyCode == -22) {
			switch (choiceKind) {
				case 2: {
					switch (choiceState) {
						// Leaving the offer ends the run: the game shows the main menu, saves,
						// shows the game-over splash and resets the level.
						case 1: {
							sending = false;
							menu.setMenu(0);
							ThievesDenCanvas.state = 1;
							syncRecords(false);
							showSplash(5);
							ThievesDenCanvas.resetLevel();
							return;
						}
						case 2: {
							// After every part has been sent, the current level is saved before
							// being incremented, so savedLevel holds the level that was just
							// bought.
							purchased = true;
							ThievesDenCanvas.state = 0;
							sending = false;
							ThievesDenCanvas.savedLevel = ThievesDenCanvas.level;
							syncRecords(false);
							ThievesDenCanvas.level++;
							
							ThievesDenCanvas.resetLevel();
							showSplash(2);
							repaint();
							return;
						}
						case 3: {
							choiceState = 1;
							repaint();
							return;
						}
					}
					break;
				}
			}
		}else if (keyCode == -6 || keyCode == -21) {
				if (this.choiceState != 1) {
					return;
				}
				switch (this.choiceKind) {
					case 2: {
							// Setting choiceState to 4 together with sending lets run send the
							// next part on its next pass.
							sending = true;
							choiceState = 4;
							repaint();
							break;
					}
				}
			repaint();
		}
		
	} else if (ThievesDenCanvas.state == 100) {
		// Code -21 confirms the single-message purchase, which run handles in state 101, and code
		// -22 declines with the same game-over path as the dialog.
		if (keyCode == -21) {
			sending = true;
			ThievesDenCanvas.state = 101;
			return;
		}
		if (keyCode == -22) {
			menu.setMenu(0);
			ThievesDenCanvas.state = 1;
			syncRecords(false);
			showSplash(5);
			ThievesDenCanvas.resetLevel();
			return;
		}
	}else if (ThievesDenCanvas.state == 102) {
		// From the failure screen, code -22 goes back to the single-message prompt.
		if(keyCode == -22) {
			ThievesDenCanvas.state = 100;
			repaint();
			return;
		}
	} else {
		// Cheat matching and held-key tracking happen only in states other than the purchase
		// screens 100, 102 and 200.
		if (!cheatUnlocked) {
			if (cheatCode[cheatIndex] == keyCode) {
				cheatIndex++;
				if (cheatIndex == cheatCode.length) {
					cheatUnlocked = true;
				}
			} else {
				cheatIndex = 0;
			}
		}
		if (keyCode == -2 || keyCode == Canvas.KEY_NUM4) {
			leftHeld = true;
		}
		if (keyCode == -5 || keyCode == Canvas.KEY_NUM6) {
			rightHeld = true;
		}
		if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
			upHeld = true;
		}
		if (keyCode == -6 || keyCode == Canvas.KEY_NUM8) {
			downHeld = true;
		}
		// Keys 1 and 3 set two flags at once to move diagonally.
		if (keyCode == Canvas.KEY_NUM1) {
			leftHeld = true;
			upHeld = true;
		}
		if (keyCode == Canvas.KEY_NUM3) {
			rightHeld = true;
			upHeld = true;
		}
		// Code -20 maps to action during play and to back in every other state.
		if (keyCode == Canvas.KEY_NUM5 || (keyCode == -20 && ThievesDenCanvas.state == 0)) {
			actionHeld = true;
		}
		if (keyCode == -21 || (keyCode == -20 && ThievesDenCanvas.state != 0)) {
			backHeld = true;
		}
		if (keyCode == -22) {
			selectHeld = true;
		}
		if (keyCode == Canvas.KEY_STAR) {
			starHeld = true;
		}
		if (keyCode == Canvas.KEY_POUND) {
			hashHeld = true;
		}
	}
}

public final void keyReleased(int keyCode) {
	// Releases are handled in every state, so flags set before a purchase screen opened still get
	// cleared.
	if (keyCode == -2 || keyCode == Canvas.KEY_NUM4) {
		leftHeld = false;
	}
	if (keyCode == -5 || keyCode == Canvas.KEY_NUM6) {
		rightHeld = false;
	}
	if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
		upHeld = false;
	}
	if (keyCode == -6 || keyCode == Canvas.KEY_NUM8) {
		downHeld = false;
	}
	if (keyCode == Canvas.KEY_NUM1) {
		leftHeld = false;
		upHeld = false;
	}
	if (keyCode == Canvas.KEY_NUM3) {
		rightHeld = false;
		upHeld = false;
	}
	// Because this test uses the state at release time, code -20 clears the other flag if the
	// state changed between its press and its release.
	if (keyCode == Canvas.KEY_NUM5 || (keyCode == -20 && ThievesDenCanvas.state == 0)) {
		actionHeld = false;
	}
	if (keyCode == -21 || (keyCode == -20 && ThievesDenCanvas.state != 0)) {
		backHeld = false;
	}
	if (keyCode == -22) {
		selectHeld = false;
	}
	if (keyCode == Canvas.KEY_STAR) {
		starHeld = false;
	}
	if (keyCode == Canvas.KEY_POUND) {
		hashHeld = false;
	}
}

//Scrolls the scene so that the hero stays near the screen center
private static void alignCamera() {
	// When the camera is locked, nothing scrolls.
	if (!ThievesDenCanvas.cameraLocked) {
		int dx;
		// The hero's centre (posX + 8) is compared with screen centre 88, and the view moves half
		// the gap per tick. For example, posX 200 and viewX 100 give dx 20, so scrollRight runs 10
		// times. dx -5 shifts to -3 and gives three left scrolls, while dx 1 shifts to 0 and gives
		// none.
		if ((dx = ThievesDenCanvas.hero.posX[0] - Scene.viewX + 8 - 88) != 0) {
			if (dx > 0) {
				for (int offset = dx >> 1; offset > 0; offset--) {
					ThievesDenCanvas.scene.scrollRight();
				}
			} else {
				for (int offset = dx >> 1; offset < 0; offset++) {
					ThievesDenCanvas.scene.scrollLeft();
				}
			}
		} 
		int dy;
		// The vertical pass works the same way around screen centre 94.
		if ((dy = ThievesDenCanvas.hero.posY[0] - Scene.viewY + 8 - 94) != 0) {
			if (dy > 0) {
				for (int offset = dy >> 1; offset > 0; offset--) {
					ThievesDenCanvas.scene.scrollDown();
				}
			} else {
				for (int offset = dy >> 1; offset < 0; offset++) {
					ThievesDenCanvas.scene.scrollUp();
				}
			}
		}
	}
}

/**
 * Record 1 holds four bytes: three sound flags stored as 1 or 0, then savedLevel.
 */
static void syncRecords(boolean load) {
	RecordStore recordStore = null;
	try {
		recordStore = RecordStore.openRecordStore("ThievesDen", true);
		byte[] data;
		int numRecords = recordStore.getNumRecords();
		if (load) {
			// With an empty store, a load first writes the defaults by calling the save path.
			if (numRecords == 0) {
				syncRecords(false);
			} else {
				data = recordStore.getRecord(1);
				soundFlags[0] = data[0] == 1;
				soundFlags[1] = data[1] == 1;
				soundFlags[2] = data[2] == 1;
				// Once the cheat is unlocked, a load sets savedLevel to 0 instead of the stored
				// byte.
				savedLevel = cheatUnlocked ? (byte) 0 : data[3];
			}
		} else {
			data = new byte[4];
			data[0] = (byte) (soundFlags[0] ? 1 : 0);
			data[1] = (byte) (soundFlags[1] ? 1 : 0);
			data[2] = (byte) (soundFlags[2] ? 1 : 0);
			data[3] = savedLevel;
			// The first save adds the record, which takes id 1 in a new store, and later saves
			// overwrite record 1.
			if (numRecords == 0) {
				recordStore.addRecord(data, 0, data.length);
			} else {
				recordStore.setRecord(1, data, 0, data.length);
			}
		}
		recordStore.closeRecordStore();
		System.gc();
	} catch (RecordStoreException recordException) {
		recordException.printStackTrace();
	}
}
}
