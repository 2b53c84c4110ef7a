import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    /** 主类 */
    public Display display = null;
    private BattleScreen screen = null;

    public void startApp() {
        // 获取 Display
        display = Display.getDisplay(this);
        try {
            // The screen is built only once, so resuming after a pause restarts the same
            // BattleScreen instead of creating a new one.
            if (screen == null) {
                screen = new BattleScreen(this);
            }
            screen.start();
            display.setCurrent(screen);
        } catch (Exception e) {
            // Without its screen the game cannot run, so it ends instead of staying blank.
            e.printStackTrace();
            exitApp();
        }
    }

    public void pauseApp() {
        screen.stop();
    }

    public void destroyApp(boolean unconditional) {
        exitApp();
    }

    /** 中断实例 */
    public final void exitApp() {
        notifyDestroyed();
    }
}
