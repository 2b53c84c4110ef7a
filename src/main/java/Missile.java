import javax.microedition.lcdui.Graphics;

/**
 * A shot moving in hundredths of a pixel. The fromPlayer flag selects its targets: true tests
 * enemies and false tests the player.
 */
public final class Missile extends Sprite {
    public boolean fromPlayer;

    /**
     * Unit passes in the mount's damage. Kinds 1, 2, 3, 6, 7 and 9 set hit-box
     * half sizes, and other kinds leave them unchanged.
     */
    public Missile(int posX, int posY, byte kind, byte damage, int speed, int angle, boolean fromPlayer) {
        this.posX = posX;
        this.posY = posY;
        this.fromPlayer = fromPlayer;
        this.stage = 1;
        this.setVelocity(angle, speed);
        this.damage = damage;
        this.kind = kind;
        switch(kind) {
            case 1:
                this.halfWidth = 1500;
                this.halfHeight = 800;
                break;
            case 2:
                this.halfWidth = 1200;
                this.halfHeight = 1300;
                break;
            case 3:
                this.halfWidth = 1300;
                this.halfHeight = 1300;
                break;
            case 6:
                this.halfWidth = 900;
                this.halfHeight = 600;
                break;
            case 7:
                this.halfWidth = 1200;
                this.halfHeight = 1200;
                break;
            case 9:
                this.halfWidth = 1400;
                this.halfHeight = 1100;
        }

    }

    // An angle of -1 aims at the player.
    private void setVelocity(int angle, int speed) {
        if (angle == -1) {
            this.aimAt(speed, GameScreen.player);
        } else {
            // Because -1 is reserved for aiming, a real angle of -1 degree must be passed as 359.
            // For example, speed 1200 with a cosine of 5000 gives 1200 * 5000 / 10000 = 600
            // per tick.
            this.velX = (short)(speed * GameData.cos(angle) / 10000);
            this.velY = (short)(speed * GameData.sin(angle) / 10000);
        }

    }

    public final void update() {
        this.posX = this.posX + this.velX;
        this.posY = this.posY + this.velY;
        // The shot moves before it tests, so hits use the new position.
        if (this.fromPlayer) {
            this.hitEnemy();
        } else {
            this.hitPlayer();
        }

        if (this.isOutOfBounds()) {
            this.stage = 0;
        }

    }

    public final void paint(Graphics graphics, AnimatedSprite sprite) {
        sprite.drawAnimated(graphics, this.posX / 100, this.posY / 100);
    }

    private boolean hitPlayer() {
        if (GameScreen.player.stage != 0 && GameScreen.player.stage != 6) {
            if (this.collidesWith(GameScreen.player)) {
                this.stage = 0;
                if (GameScreen.player.hurtTimer == 0 && GameScreen.player.superTime == 0) {
                    GameScreen.damagePlayer(this.damage);
                }

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean hitEnemy() {
        byte seen = 0;

        // The scan stops after enemyCount non-null entries, so enemies further along are missed if
        // the count is lower than the array contents. A shot damages at most one enemy and then
        // ends.
        for(int idx = 0; idx < GameScreen.units.length; ++idx) {
            if (GameScreen.units[idx] != null) {
                if (GameScreen.units[idx].stage == 1 && this.collidesWith(GameScreen.units[idx])) {
                    this.stage = 0;
                    GameScreen.damageActor(GameScreen.units[idx], this.damage);
                    return true;
                }

                ++seen;
            }

            if (seen >= GameScreen.enemyCount) {
                break;
            }
        }

        return false;
    }
}
