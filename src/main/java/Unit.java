/*
 * One class serves both the player craft (kind 100) and every enemy, with positions in hundredths
 * of a pixel and the right edge at 12800. Each constructor calls loadData, which reads per-kind
 * stats and firing points and then builds mounts from the kind's mount table. For enemies, update
 * advances a per-pattern script keyed on frameTick, fires into GameScreen.enemyShots through
 * spawnEnemyShot and ends with a contact check against the player. For the player,
 * raiseWeaponLevel and setupMounts arm mounts from the shared playerType, weaponLevel and
 * sideMounts values, and fireWeapons turns those armed mounts into shots in
 * GameScreen.playerShots.
 */
import javax.microedition.lcdui.Graphics;

public final class Unit extends Sprite {
    /**
     * In fireWeapons, bobOffset steps by one toward the direction in bobDir and turns at ±2.
     * Starting at 0 and rising it runs 1, 2, 1, 0, -1, -2, 1... no: 1, 2, then 1, 0, -1, -2, then
     * back up.
     */
    public boolean bobDir = true;
    public byte bobOffset = 0;
    public byte movePattern;
    /**
     * Per-pattern tick counter. Patterns 10, 21, 22 and 23 start it at -20 so that negative values
     * form an entry phase before the script proper.
     */
    public short frameTick;
    public byte maxShots;
    /**
     * Starts at maxShots, which loadData sets to 1. Patterns 0 to 9 spend one per shot, so each
     * such unit fires at most as many shots as maxShots.
     */
    public byte shotsLeft;
    public short power;
    public byte hurtTimer;
    public byte superTime;
    public int scoreValue;
    public Mount[] mounts;
    public byte offsetX;
    public byte offsetY = 0;
    /**
     * Firing-point offsets read by loadData, indexed by the point argument of the spawn methods.
     */
    public short[] mountX;
    public short[] mountY;
    public int deathStep = 0;
    public int effectFrame = 0;

    /**
     * Builds the player, kind 100, from pixel coordinates scaled by 100. It also resets the shared
     * weapon state: playerType becomes 0 for the first player and 1 for the second, and weaponLevel
     * becomes 0.
     */
    public Unit(int x, int y) {
        // Pixel arguments are scaled by 100. For example, x 20 becomes posX 2000.
        this.posX = x * 100;
        this.posY = y * 100;
        this.kind = 100;
        GameScreen.playerType = (byte)(GameScreen.firstPlayer ? 0 : 1);
        GameScreen.weaponLevel = 0;
        // loadData must run before hpTrail is set because it supplies power. A power of 10 gives
        // an hpTrail of 20, and the byte cast holds values up to power 63.
        this.loadData();
        this.stage = 5;
        GameScreen.hpTrail = (byte)(this.power * 2);
        GameScreen.respawnTimer = 20;
        // A nonzero hurtTimer makes enemy shots and contact skip damagePlayer.
        this.hurtTimer = 40;
        GameScreen.activeShots = 0;
        GameScreen.fireInterval = 4;
    }

    /**
     * Spawns an enemy at given coordinates in hundredths of a pixel instead of a pattern's entry
     * point. dropping replaces the y speed read by loadData with 800.
     */
    public Unit(int pattern, byte kind, int posX, int posY, boolean dropping) {
        this.kind = kind;
        this.frameTick = 0;
        this.posX = posX;
        this.posY = posY;
        this.loadData();
        this.velY = (short)(dropping ? 800 : 0);
        this.frameTick = 0;
        this.movePattern = (byte)pattern;
        this.stage = 1;
        // The score value is ten times power, so a power of 25 gives 250.
        this.scoreValue = 10 * this.power;
        this.shotsLeft = this.maxShots;
    }

    /**
     * Spawns an enemy at the entry point of its movement pattern. Unlisted patterns keep posX and
     * posY at their initial values.
     */
    public Unit(int pattern, byte kind) {
        this.frameTick = 0;
        this.movePattern = (byte)pattern;
        this.kind = kind;
        this.stage = 1;
        this.loadData();
        this.scoreValue = 10 * this.power;
        this.shotsLeft = this.maxShots;
        switch(pattern) {
            case 0:
            case 1:
                // Patterns 0 and 1 enter at a random height between 40 and 114 pixels and drift
                // toward the middle. For example, posY 9000 is above 7200, so velY comes from
                // randomInt(-300, 0).
                this.posX = 13300;
                this.posY = GameScreen.randomInt(40, 114) * 100;
                if (this.posY > 7200) {
                    this.velY = (short)GameScreen.randomInt(-300, 0);
                } else {
                    this.velY = (short)GameScreen.randomInt(0, 300);
                }
                break;
            case 2:
                // Starting at 12800 plus halfWidth places the unit just past the right edge.
                this.posX = 12800 + this.halfWidth;
                this.posY = 4500;
                break;
            case 3:
                this.posX = 12800 + this.halfWidth;
                this.posY = 7000;
                break;
            case 4:
                this.posX = 12800 + this.halfWidth;
                this.posY = 9500;
                break;
            case 5:
                this.posX = 12800 + this.halfWidth;
                this.posY = 10000;
                break;
            case 6:
                this.posX = 12800 + this.halfWidth;
                this.posY = 10000;
                break;
            case 7:
                this.posX = 12800 + this.halfWidth;
                this.posY = 10000;
                break;
            case 8:
                this.posX = 12800 + this.halfWidth;
                this.posY = 10000;
                break;
            case 9:
                this.posX = 12800 + this.halfWidth;
                this.posY = 1000;
                break;
            case 10:
                // With frameTick at -20, update runs the entry phase for 20 ticks before the
                // firing script begins.
                this.frameTick = -20;
                this.posX = 12800 + this.halfWidth;
                this.posY = GameScreen.randomInt(40, 114) * 100;
                break;
            case 11:
                this.posX = 12800 + this.halfWidth;
                this.posY = 5000;
                // This aim is replaced at tick 15 of update, which aims again at speed 600.
                this.aimAt(800, GameScreen.player);
                break;
            case 12:
                this.posX = 12800 + this.halfWidth;
                this.posY = 10000;
                this.aimAt(800, GameScreen.player);
                break;
            case 13:
                this.posX = 12800 + this.halfWidth;
                this.posY = 7200;
                break;
            case 21:
                this.frameTick = -20;
                this.posX = 14800;
                this.posY = 7200;
                break;
            case 22:
                this.frameTick = -20;
                this.posX = 14800;
                this.posY = 9200;
                break;
            case 23:
                this.frameTick = -20;
                this.posX = 14800;
                this.posY = 7200;
        }
    }

    /**
     * For the player only, while sideMounts is 1, the first GameScreen.sideMountSprites animation is
     * drawn 16 pixels above and below the craft. This is the same condition under which setupMounts
     * arms the side mounts. Other playerType values draw no overlay.
     */
    public final void paint(Graphics graphics, AnimatedSprite sprite) {
        switch(this.kind) {
            case 100:
                if (GameScreen.sideMounts == 1) {
                    switch(GameScreen.playerType) {
                        default:
                            break;
                        case 0:
                            GameScreen.sideMountSprites[0].drawAnimated(graphics, GameScreen.player.posX / 100, GameScreen.player.posY / 100 + 16);
                            GameScreen.sideMountSprites[0].drawAnimated(graphics, GameScreen.player.posX / 100, GameScreen.player.posY / 100 - 16);
                            break;
                        case 1:
                            GameScreen.sideMountSprites[0].drawAnimated(graphics, GameScreen.player.posX / 100, GameScreen.player.posY / 100 + 16);
                            GameScreen.sideMountSprites[0].drawAnimated(graphics, GameScreen.player.posX / 100, GameScreen.player.posY / 100 - 16);
                    }
                }
        }

        // Every kind, including the player, is drawn at its pixel position.
        sprite.drawAnimated(graphics, this.posX / 100, this.posY / 100);
    }

    /**
     * Reads the record for kind in this order: half width, half height, x speed, y speed, damage,
     * power, then firing-point x/y pairs. Everything except damage and power is scaled by 100. Any
     * exception, such as a record shorter than six values, is caught and printed, and later fields
     * keep their earlier values. maxShots and offsetX are set first so they hold either way.
     */
    private void loadData() {
        try {
            this.maxShots = 1;
            this.offsetX = 0;
            int[] params = getUnitParams(this.kind);
            this.halfWidth = (short)(params[0] * 100);
            this.halfHeight = (short)(params[1] * 100);
            this.velX = (short)(params[2] * 100);
            this.velY = (short)(params[3] * 100);
            // With hardMode, damage rises by 2 and power by 20, or by 200 for kinds 11 to 13.
            // The player, kind 100, keeps its power unchanged.
            if (GameScreen.hardMode) {
                this.damage = (byte)(params[4] + 2);
                switch(this.kind) {
                    default:
                        this.power = (short)(params[5] + 20);
                        break;
                    case 11:
                    case 12:
                    case 13:
                        this.power = (short)(params[5] + 200);
                        break;
                    case 100:
                        this.power = (short)params[5];
                }
            } else {
                this.damage = (byte)params[4];
                this.power = (short)params[5];
            }

            // the remaining values are x/y pairs of the firing points
            int pointCount = (params.length - 6) / 2;
            this.mountX = new short[pointCount];
            this.mountY = new short[pointCount];

            for(int idx = 0; idx < pointCount; ++idx) {
                this.mountX[idx] = (short)(params[6 + idx * 2] * 100);
                this.mountY[idx] = (short)(params[7 + idx * 2] * 100);
            }

            // Called last so that a failure while loading mounts is also caught by the handler
            // below.
            this.loadMounts();
        } catch (Exception e) {
            System.out.println("Load unit data error.");
        }

    }

    private void loadMounts() {
        // Each row supplies a type, damage and speed, so mounts has one entry per row. update
        // treats a mounts[0].type of -1 as an unarmed mount.
        byte[][] table = getMountTable(this.kind);
        this.mounts = new Mount[table.length];

        for(int idx = 0; idx < table.length; ++idx) {
            this.mounts[idx] = new Mount(table[idx][0], table[idx][1], table[idx][2]);
        }

    }

    public final void update() {
        // Stages 0 and 6 skip both movement and the contact check.
        if (this.stage != 6 && this.stage != 0) {
            switch(this.movePattern) {
                case 0:
                case 1:
                    // posX falls by velX, so a positive x speed moves the unit left.
                    this.posX = this.posX - this.velX;
                    this.posY = this.posY + this.velY;
                    // A 1 in 10 chance per tick. Pattern 1 aims at the player with -1, and pattern
                    // 0 fires straight left at 180 degrees.
                    if (GameScreen.nextRandom() % 10 == 0 && this.mounts[0].type != -1 && this.shotsLeft > 0) {
                        this.fireStraight(this.movePattern == 1 ? -1 : 180);
                        --this.shotsLeft;
                    }

                    if (this.isOutside(7)) {
                        this.stage = 0;
                    }

                    ++this.frameTick;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // Patterns 2 to 7 ignore their loaded speed and move left 3 pixels per tick,
                    // firing with a 1 in 5 chance.
                    this.posX = this.posX - 300;
                    if (GameScreen.nextRandom() % 5 == 0 && this.mounts[0].type != -1 && this.shotsLeft > 0) {
                        this.fireStraight(180);
                        --this.shotsLeft;
                    }

                    if (this.isOutside(1)) {
                        this.stage = 0;
                    }

                    ++this.frameTick;
                    break;
                case 8:
                    // Pattern 8 climbs up and left for 50 ticks, then descends while moving left.
                    // Pattern 9 below mirrors it vertically.
                    if (this.frameTick < 50) {
                        this.posX = this.posX - 200;
                        this.posY = this.posY - 300;
                    } else {
                        this.posX = this.posX - 300;
                        this.posY = this.posY + 200;
                    }

                    if (GameScreen.nextRandom() % 8 == 0 && this.mounts[0].type != -1 && this.shotsLeft > 0) {
                        this.fireStraight(-1);
                        --this.shotsLeft;
                    }

                    if (this.isOutside(1)) {
                        this.stage = 0;
                    }

                    ++this.frameTick;
                    break;
                case 9:
                    if (this.frameTick < 50) {
                        this.posX = this.posX - 200;
                        this.posY = this.posY + 300;
                    } else {
                        this.posX = this.posX - 300;
                        this.posY = this.posY - 200;
                    }

                    if (GameScreen.nextRandom() % 8 == 0 && this.mounts[0].type != -1 && this.shotsLeft > 0) {
                        this.fireStraight(-1);
                        --this.shotsLeft;
                    }

                    if (this.isOutside(1)) {
                        this.stage = 0;
                    }

                    ++this.frameTick;
                    break;
                case 10:
                    if (this.frameTick < 0) {
                        this.posX = this.posX - 300;
                    } else {
                        // Every 10 ticks velY is re-chosen to follow the player's height at 2
                        // pixels per tick.
                        if (this.frameTick % 10 == 0) {
                            this.velY = (short)(this.posY < GameScreen.player.posY ? 200 : -200);
                        }

                        this.posY = this.posY + this.velY;
                        // Ticks divisible by 9 take precedence. Tick 0 fires a single shot, while
                        // ticks 20, 40, 60, 80 and 100 fire the five-shot spread. The counter
                        // wraps at 120, so the cycle repeats.
                        if (this.frameTick % 9 == 0 && this.mounts[0].type != -1) {
                            switch(this.kind) {
                                default:
                                    break;
                                case 8:
                                    this.fireAngle(0, 0, 180);
                            }
                        } else if (this.frameTick % 20 == 0 && this.mounts[0].type != -1) {
                            switch(this.kind) {
                                default:
                                    break;
                                case 8:
                                    this.fireSpread(0, 0, new int[]{180, 120, 240, 210, 150});
                            }
                        }
                    }

                    ++this.frameTick;
                    if (this.frameTick == 120) {
                        this.frameTick = 0;
                    }
                    break;
                case 11:
                case 12:
                    // Incrementing first means the first tick sees 1. Ticks 1 to 9 move left, 10
                    // to 15 hold, tick 15 aims, and from 16 on the unit moves along the aim.
                    ++this.frameTick;
                    if (this.frameTick < 10) {
                        this.posX = this.posX - 300;
                    } else if (this.frameTick == 15) {
                        this.aimAt(600, GameScreen.player);
                    } else if (this.frameTick >= 15) {
                        // 200 is added to the aimed x velocity each tick. For example, an aimed
                        // velX of -600 gives a net -400.
                        this.posX = this.posX + this.velX + 200;
                        this.posY = this.posY + this.velY;
                    }

                    if (this.isOutside(7)) {
                        this.stage = 0;
                    }
                    break;
                case 13:
                    ++this.frameTick;
                    this.posX = this.posX - this.velX;
                    if (this.isOutside(7)) {
                        this.stage = 0;
                    }
                    break;
                case 21:
                    if (this.frameTick < 0) {
                        this.posX = this.posX - this.velX;
                    } else if (this.frameTick >= 16 && this.frameTick < 33 && this.frameTick % 8 == 0) {
                        GameScreen.addActorAt(13, (byte)9, this.posX - 2500, this.posY - 3000, true);
                        GameScreen.addActorAt(13, (byte)10, this.posX - 1000, this.posY - 1500, true);
                        GameScreen.addActorAt(13, (byte)9, this.posX - 2500, this.posY + 1000, true);
                        GameScreen.addActorAt(13, (byte)10, this.posX - 1000, this.posY + 2500, true);
                    } else if (this.frameTick >= 40 && this.frameTick < 48 && this.frameTick % 8 == 0) {
                        GameScreen.addActorAt(11, (byte)9, this.posX - 2500, this.posY - 1500, false);
                        GameScreen.addActorAt(11, (byte)10, this.posX - 1000, this.posY, false);
                        GameScreen.addActorAt(11, (byte)9, this.posX - 2500, this.posY + 1500, false);
                    } else if (this.frameTick >= 70 && this.frameTick < 80) {
                        // Ticks 70 to 79 move left by half of velX and up by velX. Ticks 160 to
                        // 169 reverse this.
                        this.posX = this.posX - (this.velX >> 1);
                        this.posY = this.posY - this.velX;
                    } else if (this.frameTick >= 110 && this.frameTick < 130 && this.frameTick % 8 == 0) {
                        // Ticks 112, 120 and 128 each shift down by velX before spawning the same
                        // four units as the first wave.
                        this.posY = this.posY + this.velX;
                        GameScreen.addActorAt(13, (byte)9, this.posX - 2500, this.posY - 3000, true);
                        GameScreen.addActorAt(13, (byte)10, this.posX - 1000, this.posY - 1500, true);
                        GameScreen.addActorAt(13, (byte)9, this.posX - 2500, this.posY + 1000, true);
                        GameScreen.addActorAt(13, (byte)10, this.posX - 1000, this.posY + 2500, true);
                    } else if (this.frameTick >= 160 && this.frameTick < 170) {
                        this.posX = this.posX + (this.velX >> 1);
                        this.posY = this.posY + this.velX;
                    } else if (this.frameTick == 175) {
                        // Reset to 14 and then incremented to 15, so the loop resumes just before
                        // the first spawn tick at 16.
                        this.frameTick = 14;
                    }

                    ++this.frameTick;
                    break;
                case 22:
                    if (this.frameTick < 0) {
                        this.posX = this.posX - 300;
                    } else if ((this.frameTick < 35 || this.frameTick >= 55) && (this.frameTick < 90 || this.frameTick >= 110) && (this.frameTick < 145 || this.frameTick >= 165) && (this.frameTick < 200 || this.frameTick >= 220)) {
                        if (this.frameTick % 12 == 0) {
                            this.fireSpread(0, GameScreen.nextRandom() % 2 == 0 ? 0 : 1, new int[]{180, 120, 240, 210, 150});
                        }

                        // The unit rises 1 pixel per tick during [10,35) and [175,200) and sinks
                        // during [65,90) and [120,145). At 220 the counter restarts at 0, which
                        // becomes 1 after the increment.
                        if ((this.frameTick < 10 || this.frameTick >= 35) && (this.frameTick < 175 || this.frameTick >= 200)) {
                            if ((this.frameTick < 65 || this.frameTick >= 90) && (this.frameTick < 120 || this.frameTick >= 145)) {
                                if (this.frameTick >= 220) {
                                    this.frameTick = 0;
                                }
                            } else {
                                this.posY = this.posY + 100;
                            }
                        } else {
                            this.posY = this.posY - 100;
                        }
                    } else if (this.frameTick % 3 == 0) {
                        this.fireAngle(0, 0, 185);
                        this.fireAngle(0, 0, 175);
                    } else if (this.frameTick % 11 == 0) {
                        this.fireAngle(0, 1, -1);
                        this.fireAngle(0, 1, -1);
                    }

                    ++this.frameTick;
                    break;
                case 23:
                    // Starting from -20, the entry phase lasts 28 ticks because this pattern tests
                    // against 8 rather than 0.
                    if (this.frameTick < 8) {
                        this.posX = this.posX - 300;
                    } else if (this.frameTick >= 16 && this.frameTick < 33) {
                        // Ticks 20 and 30 fire an aimed shot, and tick 40 fires the ring of eight.
                        if (this.frameTick % 10 == 0) {
                            this.fireAngle(0, 1, -1);
                        }
                    } else if (this.frameTick >= 40 && this.frameTick < 48 && this.frameTick % 8 == 0) {
                        this.fireSpread(0, 0, null);
                    } else if (this.frameTick >= 70 && this.frameTick < 80) {
                        // Ten ticks of moving 1 pixel left and 2 up, reversed at ticks 160 to 169,
                        // give no net displacement.
                        this.posX = this.posX - 100;
                        this.posY = this.posY - 200;
                    } else if (this.frameTick >= 90 && this.frameTick < 110) {
                        // The angle rises from 120 degrees at tick 90 to 310 at tick 109.
                        this.fireWave(120, true, 10, 90);
                    }

                    // This chain is separate from the one above. The angle falls from 220 at tick
                    // 110 to 30 at tick 129, and tick 175 loops back to 15.
                    if (this.frameTick >= 110 && this.frameTick < 130) {
                        this.fireWave(220, false, 10, 110);
                    } else if (this.frameTick >= 160 && this.frameTick < 170) {
                        this.posX = this.posX + 100;
                        this.posY = this.posY + 200;
                    } else if (this.frameTick == 175) {
                        this.frameTick = 14;
                    }

                    ++this.frameTick;
            }

            // Runs after movement on every tick for every pattern, so contact uses the new
            // position.
            this.collidePlayer();
        }

    }

    // Without angles, fires a full ring of eight shots in 45 degree steps.
    private void fireSpread(int point, int mount, int[] angles) {
        // Each call starts at the slot just filled, which is now taken, so the search continues
        // past it instead of rescanning from 0.
        int slot = 0;
        if (angles != null) {
            for(int idx = 0; idx < angles.length; ++idx) {
                slot = this.spawnEnemyShot(point, mount, angles[idx], slot);
            }
        } else {
            slot = this.spawnEnemyShot(point, mount, 0, 0);
            slot = this.spawnEnemyShot(point, mount, 45, slot);
            slot = this.spawnEnemyShot(point, mount, 90, slot);
            slot = this.spawnEnemyShot(point, mount, 135, slot);
            slot = this.spawnEnemyShot(point, mount, 180, slot);
            slot = this.spawnEnemyShot(point, mount, 225, slot);
            slot = this.spawnEnemyShot(point, mount, 270, slot);
            this.spawnEnemyShot(point, mount, 315, slot);
        }

    }

    // Sweeps the firing angle by step degrees per tick since startTick.
    private void fireWave(int baseAngle, boolean rising, int step, int startTick) {
        // For example, base 120, step 10 and start 90 give 170 degrees at tick 95 when rising, or
        // 70 when falling. Shots use point 0 and mount 0.
        this.fireStraight(rising ? (this.frameTick - startTick) * step + baseAngle : baseAngle - (this.frameTick - startTick) * step);
    }

    /**
     * This counts only for an active unit (stage 1) touching a player whose stage is not 0 or 6.
     * The player is passed this unit's damage only when its hurtTimer and superTime are both 0.
     * This unit is passed the player's damage while bombTime is 0.
     */
    private void collidePlayer() {
        if (this.stage == 1) {
            if (GameScreen.player.stage != 0 && GameScreen.player.stage != 6) {
                if (this.collidesWith(GameScreen.player)) {
                    if (GameScreen.player.hurtTimer == 0 && GameScreen.player.superTime == 0) {
                        GameScreen.damagePlayer(this.damage);
                    }

                    if (GameScreen.bombTime == 0) {
                        GameScreen.damageActor(this, GameScreen.player.damage);
                    }
                }

            }
        }
    }

    /**
     * Raises weaponLevel % 10 by one up to a maximum of 2, then reapplies the
     * mounts. playerType values other than 0 and 1 skip the raise.
     */
    public final void raiseWeaponLevel() {
        switch(GameScreen.playerType) {
            case 0:
                // Only the last decimal digit is compared, so 2 and 12 both stay unchanged.
                if (GameScreen.weaponLevel % 10 < 2) {
                    ++GameScreen.weaponLevel;
                }
                break;
            case 1:
                if (GameScreen.weaponLevel % 10 < 2) {
                    ++GameScreen.weaponLevel;
                }
        }

        this.setupMounts();
    }

    /**
     * Arms the mounts for the current level. Level 0 arms mount 0 at damage 15, and levels 1 and 2
     * arm mount 1 at damage 20. Speed is 1200 under playerType 0 and 1000 under playerType 1.
     * fireInterval becomes 5, 6, or 8 once side mounts are added.
     */
    public final void setupMounts() {
        switch(GameScreen.playerType) {
            case 0:
                switch(GameScreen.weaponLevel % 10) {
                    default:
                        break;
                    case 0:
                        // mounts comes from the player's mount table in loadMounts. With
                        // sideMounts at 1 this method writes up to mounts[3].
                        this.mounts[0].type = 1;
                        this.mounts[0].damage = 15;
                        this.mounts[0].speed = 1200;
                        GameScreen.fireInterval = 5;
                        break;
                    case 1:
                        this.mounts[1].type = 1;
                        this.mounts[1].damage = 20;
                        this.mounts[1].speed = 1200;
                        GameScreen.fireInterval = 6;
                        break;
                    case 2:
                        this.mounts[1].type = 1;
                        this.mounts[1].damage = 20;
                        this.mounts[1].speed = 1200;
                        GameScreen.fireInterval = 6;
                }

                // Nothing here disarms a mount, so mounts armed earlier stay armed and mounts 2
                // and 3 are only ever set when sideMounts is 1.
                if (GameScreen.sideMounts != 1) {
                    return;
                }

                this.mounts[2].type = 2;
                this.mounts[2].damage = 30;
                this.mounts[2].speed = 1000;
                // The last write wins, so with side mounts fireInterval ends at 8 whatever the
                // level.
                GameScreen.fireInterval = 8;
                this.mounts[3].type = 3;
                this.mounts[3].damage = 30;
                this.mounts[3].speed = 1000;
                GameScreen.fireInterval = 8;
                break;
            case 1:
                switch(GameScreen.weaponLevel % 10) {
                    default:
                        break;
                    case 0:
                        this.mounts[0].type = 1;
                        this.mounts[0].damage = 15;
                        this.mounts[0].speed = 1000;
                        GameScreen.fireInterval = 5;
                        break;
                    case 1:
                        this.mounts[1].type = 1;
                        this.mounts[1].damage = 20;
                        this.mounts[1].speed = 1000;
                        GameScreen.fireInterval = 6;
                        break;
                    case 2:
                        this.mounts[1].type = 1;
                        this.mounts[1].damage = 20;
                        this.mounts[1].speed = 1000;
                        GameScreen.fireInterval = 6;
                }

                if (GameScreen.sideMounts != 1) {
                    return;
                }

                this.mounts[2].type = 2;
                this.mounts[2].damage = 30;
                this.mounts[2].speed = 1000;
                GameScreen.fireInterval = 8;
                this.mounts[3].type = 3;
                this.mounts[3].damage = 30;
                this.mounts[3].speed = 1000;
                GameScreen.fireInterval = 8;
        }

    }

    public final void fireWeapons() {
        // stageIndex wraps from 11 to 0, so it cycles through 12 values, one per call.
        ++GameScreen.stageIndex;
        if (GameScreen.stageIndex == 12) {
            GameScreen.stageIndex = 0;
        }

        if (this.bobDir) {
            ++this.bobOffset;
        } else {
            --this.bobOffset;
        }

        if (this.bobOffset >= 2 || this.bobOffset <= -2) {
            this.bobDir = !this.bobDir;
        }

        switch(GameScreen.playerType) {
            case 0:
                // Level 0 fires mount 0 and levels 1 and 2 fire mount 1, all from point 0. Side
                // shots come from points 1 and 2, using mount 2 at level 0 and mount 3 otherwise.
                switch(GameScreen.weaponLevel % 10) {
                    case 0:
                        this.spawnPlayerShot(0, 0, 0, 0);
                        if (GameScreen.sideMounts == 1) {
                            // The inner call's slot is passed on, so the second side shot searches
                            // after the first. playerType 1 below searches from 0 each time, which
                            // fills the same free slots.
                            this.spawnPlayerShot(1, 2, 0, this.spawnPlayerShot(2, 2, 0, 0));
                            return;
                        }
                        break;
                    case 1:
                        this.spawnPlayerShot(0, 1, 0, 0);
                        if (GameScreen.sideMounts == 1) {
                            this.spawnPlayerShot(1, 3, 0, this.spawnPlayerShot(2, 3, 0, 0));
                            return;
                        }
                        break;
                    case 2:
                        this.spawnPlayerShot(0, 1, 0, 0);
                        if (GameScreen.sideMounts == 1) {
                            this.spawnPlayerShot(1, 3, 0, this.spawnPlayerShot(2, 3, 0, 0));
                        }
                }
                break;
            case 1:
                switch(GameScreen.weaponLevel % 10) {
                    case 0:
                        this.spawnPlayerShot(0, 0, 0, 0);
                        if (GameScreen.sideMounts == 1) {
                            this.spawnPlayerShot(1, 2, 0, 0);
                            this.spawnPlayerShot(2, 2, 0, 0);
                            return;
                        }
                        break;
                    case 1:
                        this.spawnPlayerShot(0, 1, 0, 0);
                        if (GameScreen.sideMounts == 1) {
                            this.spawnPlayerShot(1, 3, 0, 0);
                            this.spawnPlayerShot(2, 3, 0, 0);
                            return;
                        }
                        break;
                    case 2:
                        this.spawnPlayerShot(0, 1, 0, 0);
                        if (GameScreen.sideMounts == 1) {
                            this.spawnPlayerShot(1, 3, 0, 0);
                            this.spawnPlayerShot(2, 3, 0, 0);
                        }
                }
        }

    }

    // Puts a shot into the first free slot from startSlot on and returns that slot.
    private int spawnPlayerShot(int point, int mount, int angle, int startSlot) {
        // With a startSlot of 0 the whole array is scanned.
        int slot;
        // With no free slot, the return value is playerShots.length, so a chained call given it finds
        // none either. Player shots are created with the last flag true, which makes
        // Missile.update test them against enemies.
        for(slot = startSlot; slot < GameScreen.playerShots.length; ++slot) {
            if (GameScreen.playerShots[slot] == null) {
                GameScreen.playerShots[slot] = new Missile(this.posX + this.mountX[point], this.posY + this.mountY[point] - getShotOffset(this.mounts[0].type), this.mounts[mount].type, this.mounts[mount].damage, this.mounts[mount].speed, angle, true);
                // The count rises only when a slot was found.
                ++GameScreen.playerShotCount;
                break;
            }
        }

        return slot;
    }

    private int fireStraight(int angle) {
        // Fires from point 0 with mount 0, searching for a free slot from slot 0.
        return this.spawnEnemyShot(0, 0, angle, 0);
    }

    private int fireAngle(int point, int mount, int angle) {
        // Each call searches from slot 0, which is why pairs of calls still find two different
        // free slots.
        return this.spawnEnemyShot(point, mount, angle, 0);
    }

    // Puts a shot into the first free slot from startSlot on and returns that slot.
    private int spawnEnemyShot(int point, int mount, int angle, int startSlot) {
        int slot;
        // Enemy shots go into GameScreen.enemyShots with the flag false, so they are tested against
        // the player. getShotOffset shifts these shots left, while spawnPlayerShot shifts player
        // shots up.
        for(slot = startSlot; slot < GameScreen.enemyShots.length; ++slot) {
            if (GameScreen.enemyShots[slot] == null) {
                GameScreen.enemyShots[slot] = new Missile(this.posX + this.mountX[point] - getShotOffset(this.mounts[mount].type), this.posY + this.mountY[point], this.mounts[mount].type, this.mounts[mount].damage, this.mounts[mount].speed, angle, false);
                // If the array is full, no shot is made, the count is unchanged and
                // enemyShots.length is returned.
                ++GameScreen.enemyShotCount;
                break;
            }
        }

        return slot;
    }
}
