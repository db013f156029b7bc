/*
 * Base for HTTP requests that report back to one ResultListener, tagged with the request name. An
 * error shows an alert through the shared SmsSender and then reaches the listener as "error" with
 * the message. Nothing is sent while listener is null.
 */
package unnamed;

import multime.MultiME;

import sender.SmsSender;

public abstract class ServiceRequest extends HttpSender
{
    public String name;
    public ResultListener listener;

    public ServiceRequest(String name)
    {
        this.name = name;
        listener = null;
    }

    public final void onError(String error)
    {
        SmsSender.instance.showAlert(Localization.translate("error"), error);
        notifyListener("error", error);
    }

    public final void notifyListener(String event, Object data)
    {
        if(listener != null)
            listener.onResult(name, event, data);
    }

    public final void notifyStatus(String event)
    {
        if(listener != null)
            listener.onResult(name, event, null);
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
