/*
 * A ServiceRequest for operator groups. onResponse turns the answer text into records with the
 * fields name, fullname and id, the fields build() puts in operators records, and passes them to
 * the listener under the event "received".
 */
package unnamed;

import multime.MultiME;

/**
 * Sends act=groups; the answer is the list of operator groups.
 */
public final class GroupsRequest extends ServiceRequest
{

    public GroupsRequest(String s)
    {
        super(s);
        params.put("act", "groups");
    }

    public final void onResponse(String s)
    {
        notifyListener("received", TextUtils.parseRecords(s, new String[] {
            "name", "fullname", "id"
        }));
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("GroupsRequest");
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        MultiME.classLoaded("GroupsRequest");
    }
}
