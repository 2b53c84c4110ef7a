/*
 * Checks GameScreen's rules and helpers by calling them directly, with no frames painted. The
 * trigonometry, square root, sprite geometry, damage, pickups and firing work on shared statics,
 * which emptyField resets before each test. The key latch, ranking sort and text wrap need a live
 * screen, so those tests start a Handset. Positions and speeds are in hundredths of a pixel, and
 * the bound checks below place the field's edges at x 0 and 12800 and at y 0 and 14400.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on. */
public class RulesTest {

    /**
     * GameScreen keeps the field in static arrays and counters that outlive a test, including
     * those run by other classes. Each test therefore starts from an empty field, with no score,
     * no bomb and no side mounts, and with a new player.
     */
    @Before
    public void emptyField() {
        Arrays.fill(GameScreen.units, null);
        Arrays.fill(GameScreen.playerShots, null);
        Arrays.fill(GameScreen.enemyShots, null);
        Arrays.fill(GameScreen.pickups, null);
        GameScreen.enemyCount = GameScreen.playerShotCount = GameScreen.enemyShotCount = GameScreen.pickupCount = 0;
        GameScreen.score = 0;
        GameScreen.bombTime = GameScreen.sideMounts = 0;
        GameScreen.firstPlayer = true;
        GameScreen.player = new Unit(60, 90);
    }

    /**
     * An anonymous subclass gives a bare Sprite with only a position and half sizes set, which is
     * all the geometry tests use.
     */
    private static Sprite box(int x, int y, int halfWidth, int halfHeight) {
        Sprite sprite = new Sprite() {
        };
        sprite.posX = x;
        sprite.posY = y;
        sprite.halfWidth = (short) halfWidth;
        sprite.halfHeight = (short) halfHeight;
        return sprite;
    }

    @Test
    public void sinAndCosCoverEveryQuadrant() {
        // Angles are whole degrees and results are scaled by 10000, so sin 30 is 5000 and cos 30
        // is 8660; 360 and 390 show that angles wrap round to 0 and 30.
        int[] angles = {0, 30, 90, 150, 180, 210, 270, 330, 360, 390};
        int[] sines = {0, 5000, 10000, 5000, 0, -5000, -10000, -5000, 0, 5000};
        int[] cosines = {10000, 8660, 0, -8660, -10000, -8660, 0, 8660, 10000, 8660};
        for (int i = 0; i < angles.length; i++) {
            assertEquals("sin " + angles[i], sines[i], GameData.sin(angles[i]));
            assertEquals("cos " + angles[i], cosines[i], GameData.cos(angles[i]));
        }
    }

    @Test
    public void integerSqrtIsTheFloorOfTheRoot() {
        // Results round down: 3 gives 1 and 63 gives 7, while 64 gives exactly 8.
        assertEquals(0, GameScreen.integerSqrt(0));
        assertEquals(1, GameScreen.integerSqrt(3));
        assertEquals(7, GameScreen.integerSqrt(63));
        assertEquals(8, GameScreen.integerSqrt(64));
        // the longest distance on the field
        assertEquals(19266, GameScreen.integerSqrt(12800 * 12800 + 14400 * 14400));
    }

    @Test
    public void spritesCollideOnlyWhenTheyOverlap() {
        // Boxes overlap only when the centre distance is strictly less than the sum of the half
        // sizes. Across, 1000 + 600 = 1600, and down, 600 + 600 = 1200, so 1599 and -1199 touch
        // while 1600 and -1200 do not.
        Sprite a = box(0, 0, 1000, 600);
        assertTrue(a.collidesWith(box(1599, 0, 600, 600)));
        assertFalse(a.collidesWith(box(1600, 0, 600, 600)));
        assertTrue(a.collidesWith(box(0, -1199, 600, 600)));
        assertFalse(a.collidesWith(box(0, -1200, 600, 600)));
    }

    @Test
    public void aSpriteIsOutsideOnlyPastTheEdgesItsMaskNames() {
        // Mask bits are 1 left, 2 top, 4 bottom and 8 right; each sprite is past one edge, and the
        // other three bits (14, 13, 11, 7) leave that edge out. Left, top and bottom need the
        // whole box past: -1001 less the half size of 1000 is -1, and 15401 - 1000 = 14401 lies
        // past 14400. On the right, the centre at 12801 is enough.
        Sprite left = box(-1001, 7000, 1000, 1000);
        assertTrue(left.isOutside(1));
        assertFalse(left.isOutside(14));
        Sprite top = box(6000, -1001, 1000, 1000);
        assertTrue(top.isOutside(2));
        assertFalse(top.isOutside(13));
        Sprite bottom = box(6000, 15401, 1000, 1000);
        assertTrue(bottom.isOutside(4));
        assertFalse(bottom.isOutside(11));
        Sprite right = box(12801, 7000, 1000, 1000);
        assertTrue(right.isOutside(8));
        assertFalse(right.isOutside(7));
        // At -999 the box still reaches x = 1, so even mask 15 finds it inside.
        assertFalse(box(-999, 7000, 1000, 1000).isOutside(15));
    }

    @Test
    public void aSpriteIsOutOfBoundsPastAnEdgeOrWithItsCentrePastTheRight() {
        // The same thresholds apply with no mask: a centre at 12800 stays in and 12801 is out, and
        // a box centred at 15400 ends at 14400, still on the field.
        assertFalse(box(-999, 7000, 1000, 1000).isOutOfBounds());
        assertTrue(box(-1001, 7000, 1000, 1000).isOutOfBounds());
        assertFalse(box(12800, 7000, 1000, 1000).isOutOfBounds());
        assertTrue(box(12801, 7000, 1000, 1000).isOutOfBounds());
        assertTrue(box(6000, -1001, 1000, 1000).isOutOfBounds());
        assertTrue(box(6000, 15401, 1000, 1000).isOutOfBounds());
        assertFalse(box(6000, 15400, 1000, 1000).isOutOfBounds());
    }

    @Test
    public void aimAtSplitsTheSpeedAlongTheLineToTheTarget() {
        Sprite shot = box(1000, 1000, 0, 0);
        // The target is 300 right and 400 up, a distance of 500, so a speed of 1000 splits into
        // 1000 × 300 / 500 = 600 and 1000 × -400 / 500 = -800.
        shot.aimAt(1000, box(1000 + 300, 1000 - 400, 0, 0));
        assertEquals(600, shot.velX);
        assertEquals(-800, shot.velY);
        // on the target itself: straight left
        shot.aimAt(1000, box(1000, 1000, 0, 0));
        assertEquals(-1000, shot.velX);
        assertEquals(0, shot.velY);
    }

    @Test
    public void damageTakesPowerAndAKillScoresTheEnemyAndDropsItsPickups() {
        Unit enemy = new Unit(10, (byte) 8, 9000, 5000, false);
        int power = enemy.power;
        // A hit below the enemy's power subtracts from it and starts a hurt timer of 4, but scores
        // nothing.
        GameScreen.damageActor(enemy, (byte) 15);
        assertEquals(power - 15, enemy.power);
        assertEquals(4, enemy.hurtTimer);
        assertEquals(0, GameScreen.score);
        // Three more hits of 100 end the enemy: stage 6 and scoreValue added.
        for (int hits = 0; hits < 3; hits++) {
            GameScreen.damageActor(enemy, (byte) 100);
        }
        assertEquals(6, enemy.stage);
        assertEquals(enemy.scoreValue, GameScreen.score);
        // kind 8 always drops a score pickup and a power pickup below it
        assertEquals(2, GameScreen.pickupCount);
        // The score pickup carries 2100 points, and the power pickup sits 2000 hundredths below
        // the enemy.
        assertEquals(3, GameScreen.pickups[0].kind);
        assertEquals(2100, GameScreen.pickups[0].amount);
        assertEquals(0, GameScreen.pickups[1].kind);
        assertEquals(enemy.posY + 2000, GameScreen.pickups[1].posY);

        // Killing a kind 9 enemy adds no pickup, so the count stays at 2.
        GameScreen.onActorKilled(new Unit(10, (byte) 9, 9000, 5000, false));
        assertEquals(2, GameScreen.pickupCount);
    }

    @Test
    public void aBombSparesThePlayerAndPowerAtZeroKillsIt() {
        Unit player = GameScreen.player;
        // While bombTime is above 0, a hit leaves power at 30.
        GameScreen.bombTime = 5;
        GameScreen.damagePlayer((byte) 4);
        assertEquals(30, player.power);
        GameScreen.bombTime = 0;
        // Without a bomb, 30 - 4 = 26 and superTime becomes 9. The next hit would give 26 - 30 =
        // -4, but power stops at 0 and stage 6 marks the player dead.
        GameScreen.damagePlayer((byte) 4);
        assertEquals(26, player.power);
        assertEquals(9, player.superTime);
        GameScreen.damagePlayer((byte) 30);
        assertEquals(0, player.power);
        assertEquals(6, player.stage);
    }

    @Test
    public void pickupsBounceOffTheWallsUntilTheirBouncesRunOut() {
        // At 1000,2200 and moving -300 each way, the first update meets the left and top walls
        // together: both velocities turn positive and bounces becomes 4.
        Pickup pickup = new Pickup(1000, 2200, 0, 10);
        pickup.velX = -300;
        pickup.velY = -300;
        pickup.update();
        // the left wall and the top wall at once
        assertEquals(300, pickup.velX);
        assertEquals(300, pickup.velY);
        assertEquals(4, pickup.bounces);

        // With no bounces left the wall no longer turns the pickup: velX stays -300, and within 20
        // updates stage reaches 0.
        pickup.bounces = 0;
        pickup.velX = -300;
        for (int i = 0; i < 20 && pickup.stage != 0; i++) {
            pickup.update();
        }
        assertEquals(0, pickup.stage);
        assertEquals(-300, pickup.velX);
    }

    @Test
    public void thePlayerCollectsPowerWeaponsSideMountsAndScore() {
        Unit player = GameScreen.player;
        // Power 25 plus a pickup of 10 would be 35, but it stops at 30, and the pickup is used up
        // at once.
        player.power = 25;
        Pickup power = new Pickup(player.posX, player.posY, 0, 10);
        power.update();
        assertEquals(0, power.stage);
        assertEquals(30, player.power);
        assertEquals(60, GameScreen.hpTrail);

        // Kind 2 raises weaponLevel to 1 and mount 1's damage to 20; kind 5 adds a side-mount
        // level and fills mounts 2 and 3 with types 2 and 3.
        new Pickup(player.posX, player.posY, 2, 0).update();
        assertEquals(1, GameScreen.weaponLevel);
        assertEquals(20, player.mounts[1].damage);
        new Pickup(player.posX, player.posY, 5, 0).update();
        assertEquals(1, GameScreen.sideMounts);
        assertEquals(2, player.mounts[2].type);
        assertEquals(3, player.mounts[3].type);

        Pickup score = new Pickup(player.posX, player.posY, 3, 900);
        // A score pickup adds its amount at once, but stays at stage 2 for up to 10 more updates
        // before reaching 0.
        score.update();
        assertEquals(900, GameScreen.score);
        assertEquals(2, score.stage);
        for (int i = 0; i < 10; i++) {
            score.update();
        }
        assertEquals(0, score.stage);
    }

    @Test
    public void shotsLeaveAtTheirMountsSpeedInHundredthsOfAPixel() {
        Unit player = GameScreen.player;
        // The mount's table speed of 10 pixels becomes 1000 in the Mount constructor, and the shot
        // leaves with exactly that as velX.
        assertEquals(1000, player.mounts[0].speed);
        player.fireWeapons();
        Missile shot = GameScreen.playerShots[0];
        assertEquals(1000, shot.velX);
        assertEquals(0, shot.velY);
        assertEquals(15, shot.damage);
        assertTrue(shot.fromPlayer);

        // kind 8's first mount is {6, 4, 6}; pattern 10 fires on its first tick
        Unit enemy = new Unit(10, (byte) 8, 9000, player.posY, false);
        // A single update fires: the table speed of 6 becomes 600, and the enemy shoots leftwards
        // at -600.
        enemy.update();
        Missile enemyShot = GameScreen.enemyShots[0];
        assertEquals(-600, enemyShot.velX);
        assertEquals(4, enemyShot.damage);
        assertFalse(enemyShot.fromPlayer);

        // the last boss's pattern 23 shoots at the player on tick 20
        Unit boss = new Unit(23, (byte) 13, 9000, player.posY, false);
        boss.frameTick = 20;
        boss.update();
        // The boss's shot goes into enemyShots[1], and playerShots[1] stays empty.
        assertEquals(null, GameScreen.playerShots[1]);
        assertFalse(GameScreen.enemyShots[1].fromPlayer);
    }

    @Test
    public void theKeyLatchKeepsATapUntilItIsRead() throws Exception {
        // The key state belongs to a live screen, so a Handset is started for it.
        GameScreen screen = new Handset().screen;
        // Key code -22 is held as key 18 and reads true for as long as it is down; releasing it
        // clears it.
        screen.keyPressed(-22);
        assertTrue(screen.isKeyHeld((byte) 18));
        assertTrue(screen.isKeyHeld((byte) 18));
        screen.keyReleased(-22);
        assertFalse(screen.isKeyHeld((byte) 18));

        // released before it is read: counts once
        screen.keyPressed(53);
        screen.keyReleased(53);
        assertTrue(screen.isKeyHeld((byte) 5));
        assertFalse(screen.isKeyHeld((byte) 5));

        // a held key is consumed once
        screen.keyPressed(-1);
        // consumeKey answers true once and clears the held flag, even though -1 was never
        // released.
        assertTrue(screen.consumeKey((byte) 11));
        assertFalse(screen.consumeKey((byte) 11));
        assertFalse(screen.isKeyHeld((byte) 11));

        // the centre key is also FIRE
        screen.keyPressed(-20);
        // clearInput drops the centre key pressed before it, so the key reads false until it is
        // pressed again; a new press sets both 19 and 14.
        screen.clearInput();
        assertFalse(screen.isKeyHeld((byte) 19));
        screen.keyPressed(-20);
        assertTrue(screen.isKeyHeld((byte) 19));
        assertTrue(screen.isKeyHeld((byte) 14));
    }

    @Test
    public void theRankingSortsDownAndNamesKeepTheirScores() throws Exception {
        GameScreen screen = new Handset().screen;
        screen.rankScores = new int[] {5000, 30000, 2000, 30000, 100, 7000};
        screen.rankNames = new String[] {"E", "A", "F", "B", "G", "D"};
        // sortRanking(0, 5) covers indices 0 to 5 inclusive, in descending order, and moves each
        // name with its score; the order of the two tied 30000 entries is left unchecked.
        screen.sortRanking(0, 5);
        assertArrayEquals(new int[] {30000, 30000, 7000, 5000, 2000, 100}, screen.rankScores);
        assertEquals("D", screen.rankNames[2]);
        assertEquals("E", screen.rankNames[3]);
        assertEquals("G", screen.rankNames[5]);
    }

    @Test
    public void wrapTextBreaksAtTheWidthAndAtBars() throws Exception {
        Font font = new Handset().screen.font;
        // A bar breaks the line and is not kept; an empty text still yields one empty line.
        assertArrayEquals(new String[] {"ab", "cd"}, GameScreen.wrapText(font, "ab|cd", 108));
        assertArrayEquals(new String[] {""}, GameScreen.wrapText(font, "", 108));
        String text = "\u8bf7\u8fde\u7eed4\u6b21\u6309\u786e\u5b9a\u952e\u540e\u5373\u53ef\u5f00\u59cb";
        // At width 60 the long text splits; each line fits within 60 by font.stringWidth, and
        // joining the lines gives back the text with nothing lost or added.
        String[] lines = GameScreen.wrapText(font, text, 60);
        assertTrue(lines.length > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(font.stringWidth(lines[i]) <= 60);
            joined.append(lines[i]);
        }
        assertEquals(text, joined.toString());
    }
}
