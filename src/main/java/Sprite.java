/**
 * Sprite基类，含Sprite共有的属性与方法
 */
public abstract class Sprite {

    /**
     * Centre point of the sprite. The bounds and collision tests measure the half-sizes outward
     * from here, and aimAt steers toward another sprite's centre.
     */
    public int posX;
    public int posY;
    /**
     * Half-extents. collidesWith adds both sprites' values, so the full box is twice these in each
     * direction.
     */
    public short halfWidth;
    public short halfHeight;
    /**
     * The velocity is held as short. aimAt casts its results into these fields, so results outside
     * the short range wrap rather than clamp.
     */
    public short velX;
    public short velY;
    public byte kind;
    public byte stage;
    public byte damage;

    /**
     * Sprite已经不在当前视窗了
     */
    public final boolean isOutOfBounds() {
        // The left side counts as gone only once the right edge (posX + halfWidth) is below 0. For
        // example, posX = -5 with halfWidth = 6 gives 1, so the sprite is still in view.
        if (posX + halfWidth < 0) {
            return true;
        }
        // The right side compares posX itself against 12800. No half-width is added, so the sprite
        // leaves on this side once its centre passes the limit.
        if (posX > 12800) {
            return true;
        }
        if (posY + halfHeight < 0) {
            return true;
        }
        // The bottom uses the top edge, posY - halfHeight. The whole sprite must be past 14400
        // before this returns true.
        if (posY - halfHeight > 14400) {
            return true;
        }
        return false;
    }

    /**
     * 判断Sprite部分或全部在地图之外
     */
    public final boolean isOutside(int boundary) {
        // boundary is a bit mask: bit 0 is left, bit 1 top, bit 2 bottom and bit 3 right, and only
        // the set bits are tested. For example, 5 (binary 0101) checks left and bottom only, and a
        // mask of 0 always returns false. The edge tests match isOutOfBounds.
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
        // These locals shadow the fields and hold the summed half-extents of both sprites.
        int halfWidth = this.halfWidth + sprite1.halfWidth;
        int halfHeight = this.halfHeight + sprite1.halfHeight;
        // The comparison is strict, so boxes that only touch do not count as a hit. With
        // half-widths 6 and 8 the sum is 14: dx = 14 misses and dx = 13 hits, provided dy is also
        // within range.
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
        // The squared distance is reduced to a whole-number length by GameScreen.integerSqrt.
        int distanceSquare = dx * dx + dy * dy;
        int distance = GameScreen.integerSqrt(distanceSquare);
        // Coincident centres give distance 0. Dividing by it would throw, so a fixed leftward
        // velocity of -speed is used instead.
        if (distance == 0) {
            velX = (short) -speed;
            velY = 0;
        } else {
            // Each component is the direction's share of speed, and the integer division truncates
            // toward zero. For example, dx = 300, dy = 400 and a returned distance of 500 with
            // speed 5 give velX = 3 and velY = 4.
            velX = (short) (speed * dx / distance);
            velY = (short) (speed * dy / distance);
        }
    }

    /**
     * 获取该种单位的参数
     *
     * @param kind
     * @return 该种单位的参数，没有则为null
     */
    public static int[] getUnitParams(byte kind) {
        // Kinds 1, 5, 6 and any unlisted kind return null, so callers must check for it. A new
        // array is built on each call, and unset slots stay 0.
        int[] params = null;
        switch (kind) {
            case 1:
                break;
            case 2:
                // The 8-entry tables of kinds 2, 3 and 4 differ only at indices 0, 1 and 4. Index
                // 3 stays 0 in all three.
                params = new int[8];
                params[0] = 6;
                params[1] = 6;
                params[2] = 4;
                params[4] = 3;
                params[5] = 40;
                break;
            case 3:
                params = new int[8];
                params[0] = 8;
                params[1] = 8;
                params[2] = 4;
                params[4] = 3;
                params[5] = 40;
                break;
            case 4:
                params = new int[8];
                params[0] = 7;
                params[1] = 7;
                params[2] = 4;
                params[4] = 2;
                params[5] = 40;
                break;
            case 5:
            case 6:
                break;
            case 7:
                params = new int[8];
                params[0] = 6;
                params[1] = 6;
                params[2] = 4;
                params[3] = 4;
                params[4] = 5;
                params[5] = 30;
                break;
            case 8:
                params = new int[8];
                params[0] = 9;
                params[1] = 9;
                params[2] = 3;
                params[4] = 4;
                params[5] = 300;
                // Index 6 is set only for kinds 8, 12 and 13, and index 7 only for 12 and 13.
                // Every other kind leaves them 0.
                params[6] = -20;
                break;
            case 9:
                params = new int[8];
                params[0] = 8;
                params[1] = 7;
                params[2] = 4;
                params[3] = 4;
                params[4] = 5;
                params[5] = 30;
                break;
            case 10:
                params = new int[8];
                params[0] = 3;
                params[1] = 3;
                params[2] = 4;
                params[3] = 4;
                params[4] = 5;
                params[5] = 30;
                break;
            case 11:
                params = new int[8];
                params[0] = 14;
                params[1] = 13;
                params[2] = 3;
                params[4] = 5;
                params[5] = 500;
                break;
            case 12:
                params = new int[8];
                params[0] = 13;
                params[1] = 13;
                params[2] = 2;
                params[3] = 2;
                params[4] = 5;
                params[5] = 600;
                params[6] = -40;
                params[7] = -13;
                break;
            case 13:
                params = new int[8];
                params[0] = 13;
                params[1] = 8;
                params[2] = 2;
                params[3] = 2;
                params[4] = 5;
                params[5] = 1200;
                params[6] = -30;
                params[7] = 5;
                break;
            case 100:
                // Kind 100 varies with GameScreen.playerType. Only types 0 and 1 have 12-entry
                // tables, and any other count yields null.
                switch (GameScreen.playerType) {
                    // The two player tables differ only at indices 0, 6 and 7: 7/15/10 for type 0
                    // against 8/25/15 for type 1.
                    case 0:
                        params = new int[12];
                        params[0] = 7;
                        params[1] = 6;
                        params[2] = 3;
                        params[3] = 3;
                        params[4] = 5;
                        params[5] = 30;
                        params[6] = 15;
                        params[7] = 10;
                        params[8] = 20;
                        params[9] = 25;
                        params[10] = 20;
                        params[11] = -5;
                        break;
                    case 1:
                        params = new int[12];
                        params[0] = 8;
                        params[1] = 6;
                        params[2] = 3;
                        params[3] = 3;
                        params[4] = 5;
                        params[5] = 30;
                        params[6] = 25;
                        params[7] = 15;
                        params[8] = 20;
                        params[9] = 25;
                        params[10] = 20;
                        params[11] = -5;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return params;
    }

    /** 获取该种单位的武器表，没有设定的种类返回 {{-1, 0, 0}} */
    public static byte[][] getMountTable(byte kind) {
        // Each row holds three bytes, and a fresh table is built on every call. Unlike
        // getUnitParams, no kind returns null, so callers can index table[0] without a null check.
        byte[][] table = null;
        switch (kind) {
            case 8:
                table = new byte[1][];
                table[0] = new byte[3];
                table[0][0] = 6;
                table[0][1] = 4;
                table[0][2] = 6;
                break;
            case 12:
                // Kind 12's two rows differ only in their first byte, 6 against 9. Kind 13's rows
                // likewise differ only there, 7 against 6.
                table = new byte[2][];
                table[0] = new byte[3];
                table[0][0] = 6;
                table[0][1] = 4;
                table[0][2] = 8;
                table[1] = new byte[3];
                table[1][0] = 9;
                table[1][1] = 4;
                table[1][2] = 8;
                break;
            case 13:
                table = new byte[2][];
                table[0] = new byte[3];
                table[0][0] = 7;
                table[0][1] = 4;
                table[0][2] = 6;
                table[1] = new byte[3];
                table[1][0] = 6;
                table[1][1] = 4;
                table[1][2] = 6;
                break;
            case 100:
                // Kind 100 always gets the same four rows. Unlike getUnitParams, this table does
                // not depend on GameScreen.playerType.
                table = new byte[4][];
                table[0] = new byte[3];
                table[0][0] = 1;
                table[0][1] = 15;
                table[0][2] = 10;
                table[1] = new byte[3];
                table[1][0] = 1;
                table[1][1] = 20;
                table[1][2] = 15;
                table[2] = new byte[3];
                table[2][0] = 2;
                table[2][1] = 15;
                table[2][2] = 10;
                table[3] = new byte[3];
                table[3][0] = 3;
                table[3][1] = 20;
                table[3][2] = 15;
                break;
            default:
                table = new byte[1][];
                table[0] = new byte[3];
                // The default row is {-1, 0, 0}, since the other two bytes keep their zero
                // defaults. A first byte of -1 therefore marks a kind with no configured mounts.
                table[0][0] = -1;
                break;
        }
        return table;
    }

    /** How far a shot of this mount type starts from its firing point, in hundredths of a pixel. */
    public static int getShotOffset(int type) {
        int offset = 0;
        // The switch has no default branch, so any type other than 1 keeps the initial offset of
        // 0.
        switch (type) {
            case 1:
                offset = 10;
                break;
        }
        // Only type 1 is offset, by 10 * 100 = 1000. Every other type gives 0.
        return offset * 100;
    }
}
