/*
 * Is the MIDlet's entry point. startApp builds the game canvas once, publishes this MIDlet through
 * the canvas's static thievesDen field and starts the canvas's thread, and quit ends both.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class ThievesDen extends MIDlet {
	ThievesDenCanvas canvas;

	protected final void startApp() {
		// The canvas and its game thread are made once; a resumed MIDlet shows the same canvas.
		if (this.canvas == null) {
			this.canvas = new ThievesDenCanvas();
			// Set before the thread starts, so quit and the tests can reach the MIDlet through the
			// canvas.
			ThievesDenCanvas.thievesDen = this;
			this.canvas.startThread();
		}
		Display.getDisplay(this).setCurrent(this.canvas);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}

	/**
	 * Ends the game loop and the MIDlet.
	 */
	static void quit() {
		ThievesDenCanvas.state = 255;
		// destroyApp does nothing, so notifyDestroyed is what ends the MIDlet.
		ThievesDenCanvas.thievesDen.destroyApp(true);
		ThievesDenCanvas.thievesDen.notifyDestroyed();
	}
}
