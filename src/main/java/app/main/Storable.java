package app.main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Data the shell keeps in its record store.
 */
public interface Storable {
    public void readFrom(DataInputStream input) throws IOException;

    public void writeTo(DataOutputStream output) throws IOException;
}
