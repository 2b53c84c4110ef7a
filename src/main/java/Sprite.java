/**
 * Sprite基类，含Sprite共有的属性与方法
 */
public abstract class Sprite {

    public int posX;
    public int posY;
    public short halfWidth;
    public short halfHeight;
    public short velX;
    public short velY;
    public byte kind;
    public byte stage;
    public byte damage;

    /**
     * Sprite已经不在当前视窗了
     */
    public final boolean isOutOfBounds() {
        // A sprite counts as gone once fully past the left, top or bottom edge. On the right, it
        // counts as gone once its centre passes 12800.
        if (posX + halfWidth < 0) {
            return true;
        }
        if (posX > 12800) {
            return true;
        }
        if (posY + halfHeight < 0) {
            return true;
        }
        if (posY - halfHeight > 14400) {
            return true;
        }
        return false;
    }

    /**
     * 判断Sprite部分或全部在地图之外
     */
    public final boolean isOutside(int boundary) {
        // The boundary argument is a bit mask: bit 0 is left, bit 1 top, bit 2 bottom and bit 3
        // right. For example, 5 checks left and bottom only, and 0 always returns false.
        if ((boundary & 1) == 1 && posX + halfWidth < 0) {
            return true; // 左边
        }
        if (((boundary >>> 1) & 1) == 1 && posY + halfHeight < 0) {
            return true; // 上边
        }
        if (((boundary >>> 2) & 1) == 1 && posY - halfHeight > 14400) {
            return true; // 下边
        }
        if (((boundary >>> 3) & 1) == 1 && posX > 12800) {
            return true; // 右边
        }
        return false;
    }

    /**
     * 与此Sprite碰撞
     */
    public final boolean collidesWith(Sprite sprite1) {
        // 矩形碰撞
        int dx = Math.abs(posX - sprite1.posX);
        int dy = Math.abs(posY - sprite1.posY);
        int halfWidth = this.halfWidth + sprite1.halfWidth;
        int halfHeight = this.halfHeight + sprite1.halfHeight;
        // The comparison is strict, so edges that exactly touch do not collide. With half widths
        // 10 and 6, the centres must be under 16 apart horizontally.
        if (dx < halfWidth && dy < halfHeight) {
            return true;
        }
        return false;
    }

    /**
     * 设置Sprite的velocity，指向sprite1
     *
     */
    public final void aimAt(int speed, Sprite sprite1) {
        int dx = sprite1.posX - posX;
        int dy = sprite1.posY - posY;
        // Inside the 12800 by 14400 field the squared distance stays below about 3.7e8, which fits
        // in an int.
        int distanceSquare = dx * dx + dy * dy;
        int distance = GameScreen.integerSqrt(distanceSquare);
        // When both sprites share a position, the velocity falls back to moving left at full speed
        // instead of dividing by zero.
        if (distance == 0) {
            velX = (short) -speed;
            velY = 0;
        } else {
            // Multiplying before dividing keeps integer precision. For example, speed 10, dx 30,
            // dy 40 and distance 50 give a velocity of (6, 8).
            velX = (short) (speed * dx / distance);
            velY = (short) (speed * dy / distance);
        }
    }

    /**
     * 获取该关的参数
     *
     * @param level
     * @return 该关的参数，没有则为null
     */
    public static int[] getLevelParams(byte level) {
        // Levels 1, 5, 6 and any unlisted level return null, so callers must check for it. A new
        // array is built on each call, and unset slots stay 0.
        int[] level2Param = null;
        switch (level) {
            case 1:
                break;
            case 2:
                level2Param = new int[8];
                level2Param[0] = 6;
                level2Param[1] = 6;
                level2Param[2] = 4;
                level2Param[4] = 3;
                level2Param[5] = 40;
                break;
            case 3:
                level2Param = new int[8];
                level2Param[0] = 8;
                level2Param[1] = 8;
                level2Param[2] = 4;
                level2Param[4] = 3;
                level2Param[5] = 40;
                break;
            case 4:
                level2Param = new int[8];
                level2Param[0] = 7;
                level2Param[1] = 7;
                level2Param[2] = 4;
                level2Param[4] = 2;
                level2Param[5] = 40;
                break;
            case 5:
            case 6:
                break;
            case 7:
                level2Param = new int[8];
                level2Param[0] = 6;
                level2Param[1] = 6;
                level2Param[2] = 4;
                level2Param[3] = 4;
                level2Param[4] = 5;
                level2Param[5] = 30;
                break;
            case 8:
                level2Param = new int[8];
                level2Param[0] = 9;
                level2Param[1] = 9;
                level2Param[2] = 3;
                level2Param[4] = 4;
                level2Param[5] = 300;
                level2Param[6] = -20;
                break;
            case 9:
                level2Param = new int[8];
                level2Param[0] = 8;
                level2Param[1] = 7;
                level2Param[2] = 4;
                level2Param[3] = 4;
                level2Param[4] = 5;
                level2Param[5] = 30;
                break;
            case 10:
                level2Param = new int[8];
                level2Param[0] = 3;
                level2Param[1] = 3;
                level2Param[2] = 4;
                level2Param[3] = 4;
                level2Param[4] = 5;
                level2Param[5] = 30;
                break;
            case 11:
                level2Param = new int[8];
                level2Param[0] = 14;
                level2Param[1] = 13;
                level2Param[2] = 3;
                level2Param[4] = 5;
                level2Param[5] = 500;
                break;
            case 12:
                level2Param = new int[8];
                level2Param[0] = 13;
                level2Param[1] = 13;
                level2Param[2] = 2;
                level2Param[3] = 2;
                level2Param[4] = 5;
                level2Param[5] = 600;
                level2Param[6] = -40;
                level2Param[7] = -13;
                break;
            case 13:
                level2Param = new int[8];
                level2Param[0] = 13;
                level2Param[1] = 8;
                level2Param[2] = 2;
                level2Param[3] = 2;
                level2Param[4] = 5;
                level2Param[5] = 1200;
                level2Param[6] = -30;
                level2Param[7] = 5;
                break;
            case 100:
                // Level 100 varies with GameScreen.playerType. Only counts 0 and 1 have 12-entry
                // tables, and any other count yields null.
                switch (GameScreen.playerType) {
                    case 0:
                        level2Param = new int[12];
                        level2Param[0] = 7;
                        level2Param[1] = 6;
                        level2Param[2] = 3;
                        level2Param[3] = 3;
                        level2Param[4] = 5;
                        level2Param[5] = 30;
                        level2Param[6] = 15;
                        level2Param[7] = 10;
                        level2Param[8] = 20;
                        level2Param[9] = 25;
                        level2Param[10] = 20;
                        level2Param[11] = -5;
                        break;
                    case 1:
                        level2Param = new int[12];
                        level2Param[0] = 8;
                        level2Param[1] = 6;
                        level2Param[2] = 3;
                        level2Param[3] = 3;
                        level2Param[4] = 5;
                        level2Param[5] = 30;
                        level2Param[6] = 25;
                        level2Param[7] = 15;
                        level2Param[8] = 20;
                        level2Param[9] = 25;
                        level2Param[10] = 20;
                        level2Param[11] = -5;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return level2Param;
    }

    /** 获取该关的出现表，没有设定的关返回 {{-1, 0, 0}} */
    public static byte[][] getSpawnTable(byte level) {
        // Every row holds three entries, and this method never returns null.
        byte[][] level2Spawn = null;
        switch (level) {
            case 8:
                level2Spawn = new byte[1][];
                level2Spawn[0] = new byte[3];
                level2Spawn[0][0] = 6;
                level2Spawn[0][1] = 4;
                level2Spawn[0][2] = 6;
                break;
            case 12:
                level2Spawn = new byte[2][];
                level2Spawn[0] = new byte[3];
                level2Spawn[0][0] = 6;
                level2Spawn[0][1] = 4;
                level2Spawn[0][2] = 8;
                level2Spawn[1] = new byte[3];
                level2Spawn[1][0] = 9;
                level2Spawn[1][1] = 4;
                level2Spawn[1][2] = 8;
                break;
            case 13:
                level2Spawn = new byte[2][];
                level2Spawn[0] = new byte[3];
                level2Spawn[0][0] = 7;
                level2Spawn[0][1] = 4;
                level2Spawn[0][2] = 6;
                level2Spawn[1] = new byte[3];
                level2Spawn[1][0] = 6;
                level2Spawn[1][1] = 4;
                level2Spawn[1][2] = 6;
                break;
            case 100:
                level2Spawn = new byte[4][];
                level2Spawn[0] = new byte[3];
                level2Spawn[0][0] = 1;
                level2Spawn[0][1] = 15;
                level2Spawn[0][2] = 10;
                level2Spawn[1] = new byte[3];
                level2Spawn[1][0] = 1;
                level2Spawn[1][1] = 20;
                level2Spawn[1][2] = 15;
                level2Spawn[2] = new byte[3];
                level2Spawn[2][0] = 2;
                level2Spawn[2][1] = 15;
                level2Spawn[2][2] = 10;
                level2Spawn[3] = new byte[3];
                level2Spawn[3][0] = 3;
                level2Spawn[3][1] = 20;
                level2Spawn[3][2] = 15;
                break;
            default:
                level2Spawn = new byte[1][];
                level2Spawn[0] = new byte[3];
                level2Spawn[0][0] = -1;
                break;
        }
        return level2Spawn;
    }

    /** 在某关通得到的分数 */
    public static int getBonus(int level) {
        int bonus = 0;
        switch (level) {
            case 1:
                bonus = 10;
                break;
        }
        // Only level 1 earns a bonus, 10 * 100 = 1000. Every other level gives 0.
        return bonus * 100;
    }
}
