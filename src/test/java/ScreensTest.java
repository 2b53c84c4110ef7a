/*
 * Drives the screens around play, mostly by painting frames through a Handset and tapping keys.
 * Work done on the frame thread or by the display, such as the unlock attempt, the help form, exit
 * and the MIDlet's pause, is checked by starting the thread and polling with await. Handset runs
 * the record store in memory, so a new BattleScreen built within a test reads back what that test
 * saved through saveProgress or name entry.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The screens around play; where the billing stand-in keeps a run at the cover, a test sets the state. */
public class ScreensTest {
    /**
     * Key codes as the device reports them; FIVE is the digit key 5, code 53.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CENTRE = -20, LEFT_SOFT = -21,
            RIGHT_SOFT = -22, FIVE = 53;

    private final Handset handset;
    private final BattleScreen screen;

    public ScreensTest() throws Exception {
        handset = new Handset();
        screen = handset.screen;
    }

    /** Waits up to three seconds for the condition, as the frame thread and display work apart. */
    private static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls 60 times at 50 ms; the last call gives the answer, so a condition that comes true
        // only at the end still passes.
        for (int i = 0; i < 60 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        return condition.call();
    }

    /** Whether the frame thread is painting frames. */
    private static boolean framesRun() throws Exception {
        // The first pause lets a frame thread that was just started or stopped settle; a change in
        // the counter over the next 400 ms means frames are being painted.
        Thread.sleep(300);
        byte counter = GameScreen.frameCounter;
        Thread.sleep(400);
        return counter != GameScreen.frameCounter;
    }

    private boolean drewLineStarting(String start) {
        for (Object drawn : handset.drawn) {
            if (drawn instanceof String && ((String) drawn).startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anUnlockAttemptAnswersUnpaidAndTheFlagsComeBackAtTheNextStart() throws Exception {
        // In state 20, the first line the frame draws must begin with the checked text.
        screen.setState((byte) 20);
        handset.frame();
        assertTrue(drewLineStarting("\u8bf7\u8fde\u7eed4\u6b21\u6309\u786e\u5b9a\u952e"));
        // the frame thread makes the attempt
        screen.start();
        // tryUnlock answers false, and the screen goes to state 11, the state StartTest finds at
        // start; it is then stopped so later frames are painted by hand.
        assertTrue(await(() -> screen.screenState == 11));
        screen.stop();
        // The unpaid attempt leaves the four flag bytes at 0, both in memory and in the record
        // store.
        assertArrayEquals(new byte[4], GameScreen.saveData);
        assertArrayEquals(new byte[4], GameScreen.readStore("rmsCrazyToyPatch"));

        // Flags 0 and 1 are set, saved and then cleared in memory; building a new BattleScreen
        // reads them back and starts it in state 11.
        GameScreen.saveData[0] = 1;
        GameScreen.saveData[1] = 1;
        GameScreen.saveProgress();
        Arrays.fill(GameScreen.saveData, (byte) 0);
        BattleScreen next = new BattleScreen(handset.midlet);
        assertArrayEquals(new byte[] {1, 1, 0, 0}, GameScreen.saveData);
        assertEquals(11, next.screenState);
        screen.setState((byte) 20);
        handset.frame();
        // With two flags set, the prompt carries 2 where it carried 4.
        assertTrue(drewLineStarting("\u8bf7\u8fde\u7eed2\u6b21"));
    }

    @Test
    public void theMainMenuMovesWithWrapAndSelects() {
        // The menu draws texts 0 to 4; UP from entry 0 wraps to 4, and DOWN from 4 wraps back to
        // 0.
        screen.setState((byte) 4);
        handset.frame();
        for (int i = 0; i < 5; i++) {
            assertTrue(handset.drew(GameData.getText(i)));
        }
        handset.tap(UP);
        assertEquals(4, screen.menuIndex);
        handset.tap(DOWN);
        assertEquals(0, screen.menuIndex);
        handset.tap(DOWN);
        assertEquals(1, screen.menuIndex);
        // "continue" with no game begun stays in the menu
        handset.tap(CENTRE);
        assertEquals(4, screen.screenState);
        handset.tap(UP);
        // The left soft key on entry 0 selects as the centre key does, opening state 18.
        handset.tap(LEFT_SOFT);
        assertEquals(18, screen.screenState);
    }

    @Test
    public void theRankingShowsTheFiveStoredScores() {
        screen.setState((byte) 4);
        // Entry 2 opens the ranking, state 14, where the five checked scores are drawn and 1000 is
        // not.
        handset.tap(DOWN);
        handset.tap(DOWN);
        handset.tap(CENTRE);
        assertEquals(14, screen.screenState);
        handset.frame();
        for (String score : new String[] {"30000", "20000", "10000", "5000", "2000"}) {
            assertTrue(handset.drew(score));
        }
        assertFalse(handset.drew("1000"));
        // The right soft key goes back to the menu.
        handset.tap(RIGHT_SOFT);
        assertEquals(4, screen.screenState);
    }

    @Test
    public void nameEntryMovesOverTheGridEntersLettersAndSavesTheRanking() throws Exception {
        // A score of 7000 falls between 10000 and 5000, so the entry lands at rank 4 and 2000
        // drops out of the five.
        GameScreen.score = 7000;
        screen.setState((byte) 15);
        handset.frame();
        assertTrue(handset.drew(GameData.getText(21)));
        // The grid has 28 cells, 0 to 27: LEFT from 0 wraps to 27 and RIGHT from 27 back to 0. UP
        // moves seven cells back with wrap, so 0 goes to 21 and 26 to 19, and DOWN undoes it.
        handset.tap(RIGHT);
        assertEquals(1, screen.letterCursor);
        handset.tap(LEFT);
        handset.tap(LEFT);
        assertEquals(27, screen.letterCursor);
        handset.tap(RIGHT);
        assertEquals(0, screen.letterCursor);
        handset.tap(UP);
        assertEquals(21, screen.letterCursor);
        handset.tap(DOWN);
        assertEquals(0, screen.letterCursor);

        // Cell 0 writes A into slot 0 and moves nameCursor to 1.
        handset.tap(CENTRE);
        assertEquals("A__", new String(screen.nameChars));
        assertEquals(1, screen.nameCursor);
        // cell 27 steps back, leaving the letter
        handset.tap(LEFT);
        handset.tap(FIVE);
        assertEquals(0, screen.nameCursor);
        // LEFT from 27 reaches cell 26, where the left soft key blanks the name; cell 19 then
        // writes T into the middle slot.
        handset.tap(LEFT);
        handset.tap(LEFT_SOFT);
        assertEquals("___", new String(screen.nameChars));
        handset.tap(UP);
        assertEquals(19, screen.letterCursor);
        handset.tap(CENTRE);
        assertEquals("_T_", new String(screen.nameChars));

        // The right soft key stores the name with the score and opens the ranking, state 14.
        handset.tap(RIGHT_SOFT);
        assertEquals(14, screen.screenState);
        int[] scores = {30000, 20000, 10000, 7000, 5000};
        assertArrayEquals(scores, Arrays.copyOf(screen.rankScores, 5));
        assertEquals("_T_", screen.rankNames[3]);
        // A new BattleScreen loads the ranking from the store: the new entry keeps its name, and
        // the entry pushed down to fifth keeps the name AAA.
        BattleScreen next = new BattleScreen(handset.midlet);
        assertArrayEquals(scores, Arrays.copyOf(next.rankScores, 5));
        assertEquals("_T_", next.rankNames[3]);
        assertEquals("AAA", next.rankNames[4]);
    }

    @Test
    public void helpShowsItsFormAndBackReturnsToTheMenu() throws Exception {
        // Entry 3 puts a Form on the display in place of the screen; the switch is awaited because
        // the display makes it apart from the test.
        screen.setState((byte) 4);
        screen.menuIndex = 3;
        handset.tap(CENTRE);
        handset.frame();
        assertTrue(await(() -> handset.midlet.display.getCurrent() instanceof Form));
        Form form = (Form) handset.midlet.display.getCurrent();
        assertEquals(GameData.getText(8), form.getTitle());
        assertEquals(GameData.getText(7), ((StringItem) form.get(0)).getText());

        // the command a soft key fires on the form
        DisplayAccess display = MIDletBridge.getMIDletAccess(handset.midlet).getDisplayAccess();
        Command back = ((CommandUI) display.getCurrentUI().getCommandsUI().get(0)).getCommand();
        assertEquals(Command.BACK, back.getCommandType());
        display.commandAction(back, form);
        // Back makes the same screen current again, in state 4.
        assertTrue(await(() -> handset.midlet.display.getCurrent() == screen));
        assertEquals(4, screen.screenState);
    }

    @Test
    public void pauseStopsPlayAndResumesTheSameLevel() {
        handset.newGame();
        // In play the right soft key pauses to state 17, and pressing it again resumes to 5.
        handset.tap(RIGHT_SOFT);
        assertEquals(17, screen.screenState);
        handset.tap(RIGHT_SOFT);
        assertEquals(5, screen.screenState);

        Unit player = GameScreen.player;
        // Pausing and then pressing the left soft key opens the menu at entry 1; the centre key
        // there carries on with the same player object at level 1.
        handset.tap(RIGHT_SOFT);
        handset.tap(LEFT_SOFT);
        assertEquals(4, screen.screenState);
        assertEquals(1, screen.menuIndex);
        handset.tap(CENTRE);
        assertEquals(5, screen.screenState);
        assertSame(player, GameScreen.player);
        assertEquals(1, GameScreen.levelIndex);

        // the handset hides the screen, as for a call
        screen.hideNotify();
        // hideNotify moves play to the pause state 17.
        assertEquals(17, screen.screenState);
    }

    @Test
    public void exitFromTheMenuStopsTheFramesAndEndsTheMidlet() throws Exception {
        // Entry 4 is selected with the frame thread running, so the centre key is handled there;
        // the MIDlet ends and frames stop.
        screen.setState((byte) 4);
        screen.menuIndex = 4;
        screen.start();
        screen.keyPressed(CENTRE);
        screen.keyReleased(CENTRE);
        assertTrue(await(() -> MIDletBridge.getCurrentMIDlet() != handset.midlet));
        assertFalse(framesRun());
    }

    @Test
    public void theMidletsPauseStopsTheFramesAndItsStartRunsThemOnTheSameScreen() throws Exception {
        // startApp and pauseApp are called as the emulator calls them: frames run after a start,
        // stop after a pause, and run again after a second start with the same screen current.
        MIDletAccess access = MIDletBridge.getMIDletAccess(handset.midlet);
        access.startApp();
        assertTrue(framesRun());
        access.pauseApp();
        assertFalse(framesRun());
        access.startApp();
        assertTrue(framesRun());
        assertSame(screen, handset.midlet.display.getCurrent());
        // Stops the frame thread that this test started.
        screen.stop();
    }
}
