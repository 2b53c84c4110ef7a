import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the handset's billing service, which is not rebuilt here. It charges nothing and
 * reads no file: every unlock step answers unpaid.
 */
public final class Unlocker {

    public Unlocker(MIDlet midlet, String resource) {
    }

    /** Always false: the step is not paid. */
    public boolean tryUnlock(int step, boolean confirm) {
        return false;
    }
}
