/*
 * Collectible items drift across a 12800 by 14400 field in hundredths of a pixel, reflect off its
 * edges a limited number of times and change shared GameScreen state when the player touches them.
 * update moves the item, reflects it, then calls collectPlayer, which sets the stage and applies
 * the kind's effect. Kind 3 then enters stage 2: update only counts down there, and paint draws
 * the collected amount instead of the sprite. Stage 0 marks the item for removal.
 */
import javax.microedition.lcdui.Graphics;

public final class Pickup extends Sprite {
    public byte bounces = 0;
    public int amount;
    public int age = 0;
    public int exitEdges;

    public Pickup(int posX, int posY, int kind, int amount) {
        this.posX = posX;
        this.posY = posY;
        this.exitEdges = 15;
        this.stage = 1;
        // An item spawned right of the middle (6400) heads left, and one on the left heads right.
        // For example, posX 9000 gives velX -300.
        this.velX = (short)(posX > 6400 ? -300 : 300);
        this.velY = (short)(GameScreen.nextRandom() % 2 == 0 ? -300 : 300);
        // Each edge hit costs one bounce and a corner hit costs two, so a count of 1 can drop
        // below zero. Any value of 0 or less stops reflection and lets the item leave the field.
        this.bounces = 6;
        this.amount = amount;
        this.kind = (byte)kind;
        switch(kind) {
            case 0:
                this.halfWidth = 900;
                this.halfHeight = 800;
                break;
            case 1:
            default:
                break;
            case 2:
                this.halfWidth = 1200;
                this.halfHeight = 1100;
                break;
            case 3:
                this.halfWidth = 700;
                this.halfHeight = 1100;
                this.velX = -200;
                this.velY = 0;
                this.bounces = 0;
                // Kind 3 drifts straight left without bouncing and passes only edge value 1 to
                // isOutside.
                this.exitEdges = 1;
                break;
            case 5:
                this.halfWidth = 1000;
                this.halfHeight = 700;
        }

    }

    public final void paint(Graphics graphics, AnimatedSprite sprite) {
        if (this.stage == 2) {
            // In stage 2 the collected amount is drawn in a 40 by 26 pixel clip, alternating red
            // and yellow each frame.
            graphics.setClip(this.posX / 100, (this.posY - this.halfHeight) / 100, 40, 26);
            graphics.setColor(GameScreen.frameCounter % 2 == 0 ? 16711680 : 16776960);
            graphics.drawString(String.valueOf(this.amount), this.posX / 100, (this.posY - this.halfHeight) / 100, Graphics.LEFT | Graphics.TOP);
        } else {
            sprite.drawAnimated(graphics, this.posX / 100, this.posY / 100);
        }
    }

    public final void update() {
        // in stage 2 the collected amount is shown and bounces counts down the display time
        if (this.stage == 2) {
            --this.bounces;
            if (this.bounces == 0) {
                this.stage = 0;
            }
        } else {
            this.posX = this.posX + this.velX;
            this.posY = this.posY + this.velY;
            ++this.age;
            if (this.bounces > 0) {
                if (this.posX - this.halfWidth <= 0) {
                    this.velX = (short)Math.abs(this.velX);
                    --this.bounces;
                }

                if (this.posX + this.halfWidth >= 12800) {
                    this.velX = (short)(-Math.abs(this.velX));
                    --this.bounces;
                }

                // The top and bottom limits use fixed margins of 2000 and 1000 rather than
                // halfHeight. For example, posY 1900 turns the item downward.
                if (this.posY - 2000 <= 0) {
                    this.velY = (short)Math.abs(this.velY);
                    --this.bounces;
                }

                if (this.posY + 1000 >= 14400) {
                    this.velY = (short)(-Math.abs(this.velY));
                    --this.bounces;
                }
            }

            // collectPlayer has already set the stage. For kind 3 the count is reset to 10 here,
            // so the amount shows for 10 ticks.
            if (this.collectPlayer()) {
                if (this.kind == 3) {
                    this.stage = 2;
                    this.bounces = 10;
                } else {
                    this.stage = 0;
                }
            }

            // The exit test also runs on the tick of collection, using the edge value chosen in
            // the constructor.
            if (this.isOutside(this.exitEdges)) {
                this.stage = 0;
            }

        }
    }

    private boolean collectPlayer() {
        if (GameScreen.player.stage != 0 && GameScreen.player.stage != 6) {
            if (this.collidesWith(GameScreen.player)) {
                if (this.kind == 3) {
                    this.stage = 2;
                    this.bounces = 20;
                } else {
                    this.stage = 0;
                }

                // Kind 1 and unlisted kinds end on contact with no effect.
                switch(this.kind) {
                    case 0:
                        // Power is capped at 30, so hpTrail reaches at most 60.
                        GameScreen.player.power = (short)(GameScreen.player.power + this.amount);
                        if (GameScreen.player.power > 30) {
                            GameScreen.player.power = 30;
                        }

                        GameScreen.hpTrail = (byte)(GameScreen.player.power * 2);
                        break;
                    case 1:
                    default:
                        break;
                    case 2:
                        GameScreen.player.raiseWeaponLevel();
                        break;
                    case 3:
                        // Kind 3 adds its amount to the score, the same number paint shows in
                        // stage 2.
                        GameScreen.score += this.amount;
                        break;
                    case 5:
                        // setupMounts only arms mounts 2 and 3 while sideMounts is 1, so
                        // sideMounts has to be set first.
                        GameScreen.sideMounts = 1;
                        GameScreen.player.setupMounts();
                }

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
