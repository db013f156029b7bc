package unnamed;

import multime.MultiME;

/**
 * A screen over an item store that runs reload when shown, if the store changed after
 * lastTime. A null store disables this.
 */
public abstract class StoreScreen extends BaseScreen
{

    public ItemStore store;
    public long lastTime;

    public StoreScreen(String title, String id, ItemStore store)
    {
        super(title, id);
        // Stays 0 until the first markLoaded, so the first check passes 0 to isModifiedSince.
        lastTime = 0L;
        this.store = store;
    }

    public abstract void reload();

    public final void onShow()
    {
        reloadIfChanged();
    }

    public final void markLoaded() {
        lastTime = System.currentTimeMillis();
    }

    public final void reloadIfChanged()
    {
        if(store != null && store.isModifiedSince(lastTime))
        {
            // Marks the time before reload, so a check made from within reload sees the new time and
            // does not fire again.
            markLoaded();
            reload();
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dr");
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        MultiME.classLoaded("dr");
    }
}
