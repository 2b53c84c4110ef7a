import java.util.ArrayList;
import java.util.List;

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

    private final Graphics recorder = new Graphics() {
        public void drawString(String text, int x, int y, int anchor) {
            drawn.add(text);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            drawn.add(image);
        }
    };

    Handset() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--device", "device/handset.xml",
                "GameMIDlet"});
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        // the display shows the screen once the MIDlet's start has run
        for (int i = 0; i < 100 && (midlet.display == null || midlet.display.getCurrent() == null); i++) {
            Thread.sleep(50);
        }
        screen = (BattleScreen) midlet.display.getCurrent();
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

    boolean drew(String text) {
        return drawn.contains(text);
    }
}
