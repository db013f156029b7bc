/*
 * Holds a named entry with a numeric id plus kind, count, position and visibility fields, and
 * converts the name and id to and from text of the form name|id.
 */
package agent;

import multime.MultiME;

public class NameIdPair {
    int id;
    int kind;
    String name;
    int count;
    int position;
    boolean visible;

    static {
        MultiME.classLoaded("agent.p");
    }
    
    public NameIdPair(final int id, final int kind, final String name) {
        this.kind = 0;
        this.count = 0;
        this.position = 0;
        this.visible = true;
        this.id = id;
        this.kind = kind;
        this.name = name;
    }
    
    public NameIdPair(final String s) {
        this.kind = 0;
        this.count = 0;
        this.position = 0;
        this.visible = true;
        // Splits at the first '|', so the string must contain one; for example "Bob|42" gives the
        // name "Bob" and the id 42.
        int indexOf = s.indexOf('|', 0);
        this.name = s.substring(0, indexOf++);
        this.id = Integer.parseInt(s.substring(indexOf));
    }
    
    public String encode() {
        return new StringBuffer(this.name).append('|').append(this.id).toString();
    }

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("agent.p");
	}
	public static void staticSuperCleaningRoutine() {}
}
