package unnamed;

import multime.MultiME;

/**
 * A screen that runs onTimeout when shown, if schedule reports that the interval since lastTime
 * has expired. A null schedule disables this.
 */
public abstract class TimedTask extends BaseScreen
{

    public ContactStore schedule;
    public long lastTime;

    public TimedTask(String s, String s1, ContactStore contactstore)
    {
        super(s, s1);
        schedule = null;
        // Stays 0 until the first reset, so the first check passes 0 to isExpired.
        lastTime = 0L;
        schedule = contactstore;
    }

    public abstract void onTimeout();

    public final void onShow()
    {
        checkTimeout();
    }

    public final void resetTimer() {
        lastTime = System.currentTimeMillis();
    }

    public final void checkTimeout()
    {
        if(schedule != null && schedule.isExpired(lastTime))
        {
            // Resets before onTimeout, so a check made from within onTimeout sees the new time and
            // does not fire again.
            resetTimer();
            onTimeout();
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
