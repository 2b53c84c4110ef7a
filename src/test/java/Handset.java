import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts GameMIDlet in MicroEmulator without a window, on the game's device, as the handset
 * does. The screen's frame thread is then stopped and the test paints frame by frame, noting what
 * each frame draws.
 */
final class Handset {
    final GameMIDlet midlet;
    final BattleScreen screen;
    /** The texts and images the last frame drew. */
    final List<Object> drawn = new ArrayList<Object>();

    /** Paints into an off-screen image of the screen's size and notes texts and images. */
    private final Graphics recorder;

    private final class Recorder extends Graphics {
        private final Graphics real = Image.createImage(128, 144).getGraphics();

        public void drawString(String text, int x, int y, int anchor) {
            drawn.add(text);
            real.drawString(text, x, y, anchor);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            drawn.add(image);
            real.drawImage(image, x, y, anchor);
        }

        public void drawChar(char c, int x, int y, int anchor) {
            real.drawChar(c, x, y, anchor);
        }

        public void fillRect(int x, int y, int width, int height) {
            real.fillRect(x, y, width, height);
        }

        public void setClip(int x, int y, int width, int height) {
            real.setClip(x, y, width, height);
        }

        public void setColor(int rgb) {
            real.setColor(rgb);
        }

        public void setColor(int red, int green, int blue) {
            real.setColor(red, green, blue);
        }

        public void setFont(Font font) {
            real.setFont(font);
        }
    }

    Handset() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--device", "device/handset.xml",
                "GameMIDlet"});
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        // the display shows the screen once the MIDlet's start has run
        for (int i = 0; i < 100 && (midlet.display == null || midlet.display.getCurrent() == null); i++) {
            Thread.sleep(50);
        }
        screen = (BattleScreen) midlet.display.getCurrent();
        recorder = new Recorder();
        screen.stop();
        // the frame thread ends after the frame it is in
        Thread.sleep(300);
    }

    /** One frame as the frame thread paints it. */
    void frame() {
        GameScreen.frameCounter = (byte) ((GameScreen.frameCounter + 1) % 120);
        drawn.clear();
        screen.paint(recorder);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** A key pressed and released before the next frame. */
    void tap(int keyCode) {
        screen.keyPressed(keyCode);
        screen.keyReleased(keyCode);
        frame();
    }

    /** Paints frames until the screen is in the state, at most limit of them. */
    void until(int state, int limit) {
        for (int i = 0; i < limit && screen.screenState != state; i++) {
            frame();
        }
        if (screen.screenState != state) {
            fail("state " + screen.screenState + " after " + limit + " frames, not " + state);
        }
    }

    /** From the menu: new game, the first player, then frames until play starts. */
    void newGame() {
        screen.setState((byte) 4);
        tap(-20);
        tap(-20);
        until(5, 100);
    }

    boolean drew(String text) {
        return drawn.contains(text);
    }
}
