package multime.misc;

/**
 * A canvas whose key events run through misc.SafeKeyPresser on a thread of their own.
 */
public interface PublicKeys {
    public void ___keyPressed(int keyCode);

    public void ___keyRepeated(int keyCode);

    public void ___keyReleased(int keyCode);
}
