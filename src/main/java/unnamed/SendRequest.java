/*
 * Sends one message to a list of recipients through ServiceRequest and reports the result for each
 * recipient. Callers add Record recipients, then startThread packs them into the "rcpt" parameter.
 * onResponse parses the server's reply and shows an info or error screen through
 * SmsSender.instance. The "mess" parameter holds the message text shown in the summary.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

import sender.SmsSender;

public final class SendRequest extends ServiceRequest {
    private Vector recipients = new Vector();

    static {
        MultiME.classLoaded("dc");
    }

    public SendRequest(String name) {
        super(name);
        params.put("act", "send");
    }

    public final void addRecipient(Record record) {
        recipients.addElement(record);
    }

    /**
     * The reply's first token is "ok", "login" or "wrong"; anything else, or a reply that fails to
     * parse, shows "unexpected" with the response.
     */
    public final void onResponse(String response) {
        try {
            String code = response.substring(0, response.indexOf(" "));
            if (code.equals("ok")) {
                response = response.substring(response.indexOf(" ") + 1);
                String message = (String) params.get("mess");
                // A message over 50 chars is cut for the preview: a 60-char message shows its
                // first 50 chars plus "...".
                if (message.length() > 50) {
                    message = new StringBuffer(String.valueOf(message.substring(0, 50))).append("...")
                            .toString();
                }
                String summary = "";
                // Reads one space-terminated token per recipient, in the order they were added.
                // For "ok 2 f " with two recipients, the first shows "2 parts" and the second
                // "failed". A token with no trailing space makes substring throw, which ends in
                // "unexpected".
                for (int i = 0; i < recipients.size(); i++) {
                    int indexOf = response.indexOf(" ");
                    String part = response.substring(0, indexOf);
                    response = response.substring(indexOf + 1);
                    String partStatus;
                    if (part.equals("f")) {
                        partStatus = Localization.translate("failed");
                    } else if (part.equals("u")) {
                        partStatus = Localization.translate("unknown");
                    } else if (part.equals("i")) {
                        partStatus = Localization.translate("incorrect_number");
                    } else {
                        // The result is discarded; the call only rejects a token that is not an
                        // integer, through a NumberFormatException caught below.
                        Integer.parseInt(part);
                        partStatus = new StringBuffer(String.valueOf(part)).append(" ")
                                .append(Localization.translate("parts")).toString();
                    }
                    String status = partStatus;
                    Record record = (Record) recipients.elementAt(i);
                    summary = new StringBuffer(String.valueOf(summary)).append(record.getString("name"))
                            .append(":").append(status).append("\n").toString();
                }
                // Summary lines come first, then the translated "mess_dotdot" label and the
                // preview.
                String result = new StringBuffer(String.valueOf(summary)).append(Localization.translate("mess_dotdot"))
                        .append("\n").append(message).append("\n").toString();
                SmsSender.instance.showInfo(Localization.translate("mess_sent"), result);
                return;
            }
            if (code.equals("login")) {
                SmsSender.instance.showError(Localization.translate("login"), Localization.translate("no_login_reg"));
                return;
            }
            if (code.equals("wrong")) {
                SmsSender.instance.showError(Localization.translate("pass"), Localization.translate("wrong_pass"));
                return;
            }
            throw new Exception("");
        } catch (Exception e) {
            SmsSender.instance.showError(Localization.translate("unexpected"), response);
        }
    }

    public final void startThread() {
        // With no recipients nothing is sent.
        if (recipients.size() > 0) {
            String list = "";
            for (int i = 0; i < recipients.size(); i++) {
                Record record = (Record) recipients.elementAt(i);
                String backAddr = record.getString("backaddr");
                // An empty backaddr on the recipient falls back to the one in the settings.
                if (backAddr.length() == 0) {
                    backAddr = SmsSender.instance.settings.getString("backaddr");
                }
                // Each recipient becomes addr!oper!translit!break!backaddr!len1!len2!encod
                // followed by ';'. For example, addr 123 with translit on and break off gives
                // "123!AUTO!yes!no!555!1!2!x;".
                list = new StringBuffer(String.valueOf(list)).append(record.getString("addr"))
                        .append("!").append(record.getString("oper")).append("!")
                        .append(record.getBoolean("translit") ? "yes" : "no").append("!")
                        .append(record.getBoolean("break") ? "yes" : "no").append("!")
                        .append(backAddr).append("!").append(record.getString("len1")).append("!")
                        .append(record.getString("len2")).append("!")
                        .append(record.getString("encod")).append(";").toString();
            }
            params.put("rcpt", list);
            // The base class sends the request once rcpt is set.
            super.startThread();
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dc");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
