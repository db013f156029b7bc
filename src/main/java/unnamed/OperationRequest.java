/*
 * Builds a request with act=opers and an optional gr group. It parses the response into records
 * with the fields name, fullname and id, and passes them to the listener as "received".
 */
package unnamed;

import multime.MultiME;

public final class OperationRequest extends ServiceRequest
{

    public OperationRequest(String s)
    {
        super(s);
        params.put("act", "opers");
    }

    public final void onResponse(String s)
    {
        notifyListener("received", TextUtils.parseRecords(s, new String[] {
            "name", "fullname", "id"
        }));
    }

    public final void setGroup(String s)
    {
        params.put("gr", s);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dz");
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        MultiME.classLoaded("dz");
    }
}
