/*
 * Loads one image of same-sized frames from a stream and draws one frame of it at a set position
 * on the canvas's shared Graphics. Callers set frame and position, then call draw, as Scene.paint
 * does for item icons.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
	Image image;
	int frame;
	int frameWidth;
	int frameHeight;
	int x;
	int y;

	/**
	 * A sheet in the stream is a short frame width, a short frame height, an int length and that
	 * many PNG bytes holding the frames side by side. The stream is left at the next sheet.
	 */
	public SpriteSheet(InputStream inputStream) throws IOException {
		DataInputStream dataStream = new DataInputStream(inputStream);
		this.frameWidth = dataStream.readShort();
		this.frameHeight = dataStream.readShort();
		byte[] data = new byte[dataStream.readInt()];
		// readFully reads all length bytes or throws at end of stream, so a short stream can't
		// yield a partial image.
		dataStream.readFully(data);
		this.image = Image.createImage(data, 0, data.length);
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void draw() {
		// The source x is frame * frameWidth: frame 3 of a 12-pixel sheet starts at x 36;
		// transform 0 draws it unrotated.
		ThievesDenCanvas.graphics.drawRegion(this.image, this.frame * this.frameWidth, 0, this.frameWidth, this.frameHeight, 0, this.x, this.y, Graphics.LEFT | Graphics.TOP);
	}
}
