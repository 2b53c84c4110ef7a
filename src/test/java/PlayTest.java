/*
 * Plays BattleScreen through a Handset whose frame thread is stopped, so each frame here is one
 * the test paints, and key taps land between frames. Tests read GameScreen's statics, such as the
 * player, units, shots, lives and score, to check results. They also write them to force
 * conditions like full power, no spawning or a single enemy shot. JUnit builds a new PlayTest for
 * each test method, so the constructor starts a new emulated MIDlet every time. State 4 is the
 * menu and 5 is play, as Handset.newGame uses them.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Play, from the menu on: the billing stand-in keeps a run at the cover, so these begin behind it. */
public class PlayTest {
    /**
     * Negative codes for the arrows, the centre key and the soft keys, passed straight to
     * keyPressed and keyReleased.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CENTRE = -20;

    private final Handset handset;
    private final BattleScreen screen;

    public PlayTest() throws Exception {
        handset = new Handset();
        screen = handset.screen;
    }

    @Test
    public void newGameGoesThroughPlayerSelectLoadingAndTheIntroIntoPlay() {
        // Setting state 4 puts the screen in the menu without passing the cover; with menu entry
        // 0, the centre key leads to state 18.
        screen.setState((byte) 4);
        handset.tap(CENTRE);
        assertEquals(18, screen.screenState);
        // DOWN moves the choice off the first player; UP then DOWN ends on the second player
        // again, so the centre key picks that one.
        handset.tap(DOWN);
        assertFalse(screen.firstPlayerSelected);
        handset.tap(UP);
        handset.tap(DOWN);
        handset.tap(CENTRE);
        assertEquals(2, screen.screenState);
        // The text is drawn with either one or three dots, so either form passes.
        handset.frame();
        assertTrue(handset.drew("\u8bf7\u7a0d\u5019.") || handset.drew("\u8bf7\u7a0d\u5019..."));
        // States 13 and then 7 must come in that order, within 20 frames each; the frame after
        // reaching 7 draws the level heading with the number 1.
        handset.until(13, 20);
        handset.until(7, 20);
        handset.frame();
        assertTrue(handset.drew("\u7b2c 1 \u5173"));
        handset.until(5, 30);
        assertEquals(1, GameScreen.levelIndex);
        // the second player's data
        assertFalse(GameScreen.firstPlayer);
        assertEquals(1, GameScreen.playerType);
        assertEquals(4, GameScreen.lives);
    }

    @Test
    public void aGameFromTheMenuPlaysThroughTheThreeLevelsToVictory() {
        // Each level runs for at most 4000 frames, or until the screen leaves state 5; the largest
        // enemyCount seen shows that enemies really came.
        handset.newGame();
        for (int level = 1; level <= 3; level++) {
            assertEquals(level, GameScreen.levelIndex);
            int mostEnemies = 0;
            for (int i = 0; i < 4000 && screen.screenState == 5; i++) {
                steer();
                // losing power is PlayTest's next test; here the player keeps it
                if (GameScreen.player.stage == 4) {
                    GameScreen.player.power = 30;
                }
                handset.frame();
                mostEnemies = Math.max(mostEnemies, GameScreen.enemyCount);
            }
            assertTrue(mostEnemies > 0);
            // waveIndex equal to waves.length means the level went through to the end of its wave
            // list.
            assertEquals(GameScreen.waves.length, screen.waveIndex);
            // the player has flown out past the right edge
            assertTrue(GameScreen.player.posX > 14800);
            // The frame after reaching state 19 must draw that screen's text.
            handset.until(19, 20);
            handset.frame();
            assertTrue(handset.drew("\u76ee\u524d\u5f97\u5206"));
            if (level < 3) {
                // Before levels 2 and 3, state 7 returns and names the next level, level + 1.
                handset.until(7, 80);
                handset.frame();
                assertTrue(handset.drew("\u7b2c " + (level + 1) + " \u5173"));
                handset.until(5, 30);
            }
        }
        // After the third level the screen reaches state 12 instead of another intro.
        handset.until(12, 80);
        handset.frame();
        assertTrue(handset.drew("\u80dc\u5229"));
        handset.frames(10);
        // the score beats the fifth rank
        handset.tap(CENTRE);
        assertEquals(15, screen.screenState);
    }

    /** Holds UP or DOWN towards the first enemy in play, so the player's shots meet it. */
    private void steer() {
        // Both keys are released first, so each frame holds at most one of them, and a key held
        // last frame stops once the enemy is level.
        screen.keyReleased(UP);
        screen.keyReleased(DOWN);
        for (int i = 0; i < GameScreen.units.length; i++) {
            Unit enemy = GameScreen.units[i];
            // Stage 1 marks an enemy in play; only the first one found in units is steered to.
            if (enemy != null && enemy.stage == 1) {
                // A band of 500 hundredths, five pixels, on either side of the player's height
                // holds no key, so a small gap leaves the player still.
                if (enemy.posY < GameScreen.player.posY - 500) {
                    screen.keyPressed(UP);
                } else if (enemy.posY > GameScreen.player.posY + 500) {
                    screen.keyPressed(DOWN);
                }
                return;
            }
        }
    }

    /** Play with no waves, the player under control and no longer blinking. */
    private void quietPlay() {
        handset.newGame();
        // With spawning off no wave adds enemies, so the field stays empty unless a test adds to
        // it.
        screen.spawning = false;
        // Waits up to 60 frames for stage 4 and for hurtTimer to reach 0.
        for (int i = 0; i < 60 && (GameScreen.player.stage != 4 || GameScreen.player.hurtTimer > 0); i++) {
            handset.frame();
        }
        assertEquals(4, GameScreen.player.stage);
    }

    @Test
    public void thePlayerMovesWithTheArrowsInsideItsBounds() {
        quietPlay();
        // step is how far one frame of UP moves the player, measured rather than assumed.
        int y = GameScreen.player.posY;
        screen.keyPressed(UP);
        handset.frame();
        int step = y - GameScreen.player.posY;
        assertTrue(step > 0);
        hold(UP);
        // The player stops within one step of each bound: y between 4000 and 11900, x between 2000
        // and 9800. For a step of 300, posY after holding UP ends in 3701..4000.
        assertTrue(GameScreen.player.posY <= 4000 && GameScreen.player.posY > 4000 - step);
        hold(DOWN);
        assertTrue(GameScreen.player.posY >= 11900 && GameScreen.player.posY < 11900 + step);
        hold(LEFT);
        assertTrue(GameScreen.player.posX <= 2000 && GameScreen.player.posX > 2000 - step);
        hold(RIGHT);
        assertTrue(GameScreen.player.posX >= 9800 && GameScreen.player.posX < 9800 + step);
    }

    /**
     * Twenty frames of one key, then a release, so the next hold starts with no key down.
     */
    private void hold(int keyCode) {
        screen.keyPressed(keyCode);
        handset.frames(20);
        screen.keyReleased(keyCode);
    }

    @Test
    public void shotsFireByThemselvesAndAKillAddsTheEnemysScore() {
        quietPlay();
        // no key has been held since play began
        assertTrue(GameScreen.playerShotCount > 0);
        Unit player = GameScreen.player;
        // Adds an enemy of kind 9 with pattern 10, 4000 hundredths ahead of the player at its
        // height, in line with the shots; the field is empty, so it is read from units[0].
        GameScreen.addActorAt(10, (byte) 9, player.posX + 4000, player.posY, false);
        Unit enemy = GameScreen.units[0];
        int fullPower = enemy.power;
        int score = GameScreen.score;
        // Up to 30 frames for the first hit, then up to 60 more while the enemy stays at stage 1.
        for (int i = 0; i < 30 && enemy.power == fullPower; i++) {
            handset.frame();
        }
        assertTrue(enemy.power < fullPower);
        assertEquals(1, enemy.stage);
        for (int i = 0; i < 60 && enemy.stage == 1; i++) {
            handset.frame();
        }
        assertTrue(enemy.power <= 0);
        // The kill adds scoreValue exactly once.
        assertEquals(score + enemy.scoreValue, GameScreen.score);
        // One more frame lets the dead enemy leave enemyCount.
        handset.frame();
        assertEquals(0, GameScreen.enemyCount);
    }

    @Test
    public void enemyFireTakesPowerAndTheLastLifeLostEndsTheGame() {
        quietPlay();
        Unit player = GameScreen.player;
        int power = player.power;
        // One shot of damage 4 takes exactly 4 power.
        shootAtPlayer();
        assertEquals(power - 4, player.power);
        // A hit sets superTime, and while it runs, frames pass instead of new shots until it is 0
        // again.
        for (int i = 0; i < 200 && player.stage != 6; i++) {
            if (player.superTime == 0) {
                shootAtPlayer();
            } else {
                handset.frame();
            }
        }
        assertEquals(0, player.power);
        // Up to 60 frames for a new Unit to replace the dead player; losing a life leaves 3.
        for (int i = 0; i < 60 && GameScreen.player == player; i++) {
            handset.frame();
        }
        assertNotSame(player, GameScreen.player);
        assertEquals(3, GameScreen.lives);

        // With one life left, the next death ends the game: power 4 meets one shot of damage 4,
        // and hurtTimer is cleared first.
        GameScreen.lives = 1;
        for (int i = 0; i < 60 && GameScreen.player.stage != 4; i++) {
            handset.frame();
        }
        GameScreen.player.power = 4;
        GameScreen.player.hurtTimer = 0;
        shootAtPlayer();
        // State 16 follows; after ten frames, the centre key returns to the menu.
        handset.until(16, 60);
        handset.frames(10);
        // no score beats the fifth rank
        handset.tap(CENTRE);
        assertEquals(4, screen.screenState);
    }

    /** An enemy shot, as an enemy's mount 0 of damage 4 makes it, just in front of the player. */
    private void shootAtPlayer() {
        // Overwrites enemyShots[0] and sets the count to 1, so this is the one enemy shot in play;
        // the frame painted here is where the hit is checked.
        Unit player = GameScreen.player;
        assertNotNull(player);
        GameScreen.enemyShots[0] = new Missile(player.posX + 1000, player.posY, (byte) 6, (byte) 4, 600, -1, false);
        GameScreen.enemyShotCount = 1;
        handset.frame();
    }
}
