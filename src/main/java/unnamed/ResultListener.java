/*
 * Callback that receives a named sender's event and an optional data object.
 */
package unnamed;

public interface ResultListener
{

    public abstract void onResult(String sender, String event, Object data);
}
