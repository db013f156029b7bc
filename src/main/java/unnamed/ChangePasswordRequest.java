package unnamed;

import multime.MultiME;

public final class ChangePasswordRequest extends ServiceRequest {
    static {
        MultiME.classLoaded("dg");
    }

    public ChangePasswordRequest(String name) {
        super(name);
        params.put("act", "change");
    }

    /**
     * The first space-separated token is read as an integer: 1 means changed, -1 means not logged
     * in, -2 means wrong password. Other numbers, no space or a non-number show "unexpected"
     * followed by the raw response.
     */
    public final void onResponse(String response) {
        try {
            int code = Integer.parseInt(response.substring(0, response.indexOf(" ")));
            if (code == 1) {
                notifyStatus("changed");
            } else if (code == -1) {
                onError(Localization.translate("no_login"));
            } else if (code == -2) {
                onError(Localization.translate("wrong_pass"));
            } else {
                // routed to the catch block below
                throw new Exception("");
            }
        } catch (Exception e) {
            onError(new StringBuffer(String.valueOf(Localization.translate("unexpected")))
                    .append(response).toString());
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dg");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
