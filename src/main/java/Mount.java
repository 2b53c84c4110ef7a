/**
 * One weapon mount of a Unit, built from a row of Sprite.getMountTable: the shot's kind, the
 * damage it carries, and its speed. The table gives the speed in pixels per tick; like every other
 * speed it is kept in hundredths of a pixel.
 */
public final class Mount {
    public byte type;
    public byte damage;
    public int speed;

    public Mount(byte type, byte damage, int speed) {
        this.type = type;
        this.damage = damage;
        this.speed = speed * 100;
    }
}
