/*
 * Reads phone-book contacts on a background thread and reports the outcome through a
 * ResultListener, tagged with this task's tag.
 */
package unnamed;

import multime.MultiME;

public final class ImportTask
    implements Runnable
{

    /**
     * Set before start; while it is null, results are dropped.
     */
    public ResultListener listener;
    public String tag;

    public ImportTask(String tag)
    {
        listener = null;
        this.tag = tag;
    }

    public final void start()
    {
        new Thread(this).start();
    }

    /**
     * The listener gets "imported" with the contacts, or "error" with a translated message if
     * reading throws.
     */
    public final void run()
    {
        try
        {
            notifyListener("imported", PhoneBookImporter.readContacts());
        }
        catch(Exception _ex)
        {
            notifyListener("error", Localization.translate("failed_import"));
        }
    }

    private void notifyListener(String s, Object obj)
    {
        if(listener != null)
            listener.onResult(tag, s, obj);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("du");
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        MultiME.classLoaded("du");
    }
}
