/*
 * Draws frames from one image that holds animMode frames stacked top to bottom, each as wide as
 * the image. Each draw clips the Graphics to a frame-sized box at the position minus the offsets,
 * then draws the whole image shifted up so only the chosen frame shows; drawAnimated picks that
 * frame from GameScreen.frameCounter.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite {

	public AnimatedSprite(String path, int animMode, int offsetX, int offsetY) {
		setup(path, animMode, offsetX, offsetY);
		frameWidth = (short) image.getWidth();
		// Integer division: a 96-pixel-high image with animMode 3 gives 32-pixel frames.
		frameHeight = (short) (image.getHeight() / animMode);
	}

	private void setup(String path, int animMode, int offsetX, int offsetY) {
		image = GameScreen.loadImage(path);
		this.offsetX = (byte) offsetX;
		this.offsetY = (byte) offsetY;
		this.animMode = (byte) animMode;
	}

	public final void drawFrame(int frameIndex, Graphics g, int x, int y) {
		g.setClip(x - offsetX, y - offsetY, frameWidth, frameHeight);
		// Frame 2 of 32-pixel frames draws the image 64 pixels higher, so its rows 64 to 95 fill
		// the clip.
		g.drawImage(image, x - offsetX, y - offsetY - frameIndex * frameHeight,
				Graphics.LEFT | Graphics.TOP);
	}

	// animMode 1: single frame, 2: half-speed animation, otherwise one frame per tick
	public final void drawAnimated(Graphics g, int x, int y) {
		g.setClip(x - offsetX, y - offsetY, frameWidth, frameHeight);
		switch (animMode) {
		case 1:
			g.drawImage(image, x - offsetX, y - offsetY, Graphics.LEFT
					| Graphics.TOP);
			break;

		case 2:
			g.drawImage(image, x - offsetX, y - offsetY
					- GameScreen.frameCounter / 2 % animMode * frameHeight,
					Graphics.LEFT | Graphics.TOP);
			break;

		default:
			g.drawImage(image, x - offsetX, y - offsetY
					- GameScreen.frameCounter % animMode * frameHeight,
					Graphics.LEFT | Graphics.TOP);
			break;
		}
	}

	private Image image;

	public short frameWidth;

	public short frameHeight;

	public byte animMode;

	private byte offsetX;

	private byte offsetY;

}
