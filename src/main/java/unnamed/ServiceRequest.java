package unnamed;

import multime.MultiME;

import sender.SmsSender;

/**
 * Base for HTTP requests that report results to a listener, tagged with name.
 */
public abstract class ServiceRequest extends HttpSender
{
    public String name;
    public ResultListener listener;

    public ServiceRequest(String s)
    {
        name = "";
        listener = null;
        name = s;
    }

    /**
     * An error is shown as an alert and is also passed to the listener as "error", with the
     * message as payload.
     */
    public final void onError(String s)
    {
        SmsSender.instance.showAlert(Localization.translate("error"), s);
        notifyListener("error", s);
    }

    public final void notifyListener(String s, Object obj)
    {
        if(listener != null)
            listener.onResult(name, s, obj);
    }

    /**
     * Status results always carry a null payload.
     */
    public final void notifyStatus(String s)
    {
        if(listener != null)
            listener.onResult(name, s, null);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dx");
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        MultiME.classLoaded("dx");
    }
}
