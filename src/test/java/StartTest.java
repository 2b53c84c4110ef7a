/*
 * Checks the first screen a new MIDlet shows, state 11 with the cover image and the unpaid icon,
 * and checks that the right soft key there ends the MIDlet.
 */
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest {

    @Test
    public void startsAtTheCoverAndTheRightSoftKeyEndsTheGame() throws Exception {
        Handset handset = new Handset();
        BattleScreen screen = handset.screen;
        assertEquals(11, screen.screenState);

        handset.frame();
        assertTrue(handset.drawn.contains(screen.coverImage));
        // the unpaid icon, since the billing stand-in never unlocks
        assertTrue(handset.drawn.contains(screen.moneyImage0));
        assertTrue(!handset.drawn.contains(screen.moneyImage1));

        assertSame(handset.midlet, MIDletBridge.getCurrentMIDlet());
        // Key code -22 is the right soft key; after it, another MIDlet is current.
        handset.tap(-22);
        assertNotSame(handset.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
