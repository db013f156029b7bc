/*
 * Holds two integer settings, a version and three boolean flags, and serialises them through
 * readFrom and writeTo. Both methods use the same order (level, limit, version, then each flag),
 * so a record written by one reads back with the other.
 */
package app.main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Settings implements Storable {
    private int level = 42;
    private int limit = 1000;
    public int version = 2;
    public boolean[] flags2;

    public Settings() {
        // All three flags default to true. readFrom reads exactly flags2.length booleans, so a
        // stored record must hold that many.
        flags2 = new boolean[3];
        for (int i = 0; i < flags2.length; i++) {
            flags2[i] = true;
        }
    }

    public void readFrom(DataInputStream input) throws IOException {
        level = input.readInt();
        limit = input.readInt();
        version = input.readInt();
        for (int i = 0; i < flags2.length; i++) {
            flags2[i] = input.readBoolean();
        }
    }

    public void writeTo(DataOutputStream output) throws IOException {
        output.writeInt(level);
        output.writeInt(limit);
        output.writeInt(version);
        for (int i = 0; i < flags2.length; i++) {
            output.writeBoolean(flags2[i]);
        }        
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
