/*
 * Runs a TCP client connection on its own thread and exchanges framed packets with the server.
 * connect stores the address and starts run, which opens the socket and streams, sends a greeting
 * when a login is awaited, then loops reading packets and passing each to MailAgent.handlePacket.
 * In the connecting state it instead reads one text reply, hands it to MailAgent.connectTo and
 * ends. send writes packets from any thread, and close stops the loop by setting a flag and
 * closing and clearing the streams, which makes a blocked read fail. Failures become
 * ConnectionError reports with distinct codes.
 */
package agent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import multime.MultiME;

public class SocketClient implements Runnable 
{
    private SocketConnection connection = null;
    protected volatile Thread thread;
    /**
     * Set by close and checked by run so that errors caused by a deliberate close are not
     * reported.
     */
    protected volatile boolean stopped;
    private String address;
    private InputStream in;
    private OutputStream out;

    static {
        MultiME.classLoaded("agent.n");
    }
    
    public SocketClient() {
        super();
    }
    
    public synchronized void connect(String ip) {
        JAgent.display.setCurrent(StatusCanvas.getInstance());
        this.address = ip;
        this.thread = new Thread(this);
        this.thread.start();
    }
    
    /**
     * Each resource is closed separately so a failure in one still closes and clears the others;
     * clearing in and out also makes send report an error instead of writing.
     */
    public synchronized void close() {
        this.stopped = true;
        try {
            this.in.close();
        }
        catch(Exception e) {}
        finally {
            this.in = null;
        }
        try {
            this.out.close();
        }
        catch(Exception e) {}
        finally {
            this.out = null;
        }
        try {
            this.connection.close();
        }
        catch(Exception e) {}
        finally {
            this.connection = null;
        }
        Thread.yield();
    }
    
    public void send(Packet data) {
        // close may clear the field at any time; a closed stream fails the write below
        OutputStream out = this.out;
        if(out == null || this.in == null) {
            ConnectionError.report(new ConnectionError(122, 1));
            return;
        }
        // Locking the stream keeps packets from different threads from interleaving their bytes,
        // and since the sequence number is taken inside the lock, numbers follow write order.
        synchronized(out) {
            try {
                data.sequence = MailAgent.nextId();
                out.write(data.toBytes());
                out.flush();
            }
            catch(IOException io) {
                io.printStackTrace();
                ConnectionError.report(new ConnectionError(120, 1));
            }
        }
        // Traffic is counted as 84 bytes of overhead plus the payload, the same rule run uses for
        // received packets.
        Traffic.addSent(84 + data.data.length);
    }
    
    public int getLocalPort() {
        try {
            return this.connection.getLocalPort();
        }
        catch(IOException e) {
            return 0;
        }
    }
    
    public byte[] getLocalAddress() {
        try {
            return ByteUtils.parseAddress(this.connection.getLocalAddress());
        }
        catch(IOException e) {
            // On failure returns four zero bytes rather than null.
            return new byte[4];
        }
    }
    
    public void run() {
        try {
            this.connection = (SocketConnection)Connector.open("socket://" + this.address, Connector.READ_WRITE);
            this.connection.setSocketOption(SocketConnection.KEEPALIVE, 1);
            this.in = this.connection.openInputStream();
            this.out = this.connection.openOutputStream();
            // Cleared here so a client reused after close can run its loop again.
            this.stopped = false;
        }
        catch(ConnectionNotFoundException e) {
            ConnectionError.report(new ConnectionError(123, 0));
            return;
        }
        catch(IllegalArgumentException e) {
            ConnectionError.report(new ConnectionError(125, 0));
            return;
        }
        catch(IOException e) {
            ConnectionError.report(new ConnectionError(120, 0));
            return;
        }
        if(MailAgent.state == MailAgent.STATE_WAITING_LOGIN) {
            Packet hello = new Packet(4097);
            hello.data = new byte[0];
            this.send(hello);
            StatusCanvas.setProgress(20);
        }
        byte[] header = new byte[Protocol.HEADER_SIZE];
        try {
            int read;
            while(!this.stopped) {
                // reads wait for data, so a connection closed by the server ends them at -1
                int offset = 0;
                if(this.in == null) {
                    return;
                }
                Packet packet;
                if(MailAgent.state == MailAgent.STATE_CONNECTING) {
                    // the reply is a single token ending at the first whitespace or control character
                    int count = 0;
                    // ch starts at 33 only to enter the loop; the token fills at most the header
                    // buffer, so a longer reply is cut at Protocol.HEADER_SIZE bytes.
                    for(int ch = 33; ch > 32 && count < header.length; count++) {
                        ch = this.in.read();
                        if(ch == -1 || ch <= 32) {
                            break;
                        }
                        header[count] = (byte)(ch & 255);
                    }
                    String reply = new String(header, 0, count);
                    StatusCanvas.setStatusText(reply);
                    StatusCanvas.setProgress(10);
                    MailAgent.connectTo(reply);
                    return;
                }
                // One read may return fewer bytes than asked, so this repeats until the whole
                // header is filled or the stream ends.
                while((read = this.in.read(header, offset, header.length - offset)) != -1) {
                    offset += read;
                    if(offset >= header.length) {
                        break;
                    }
                }
                if(read == -1) {
                    return;
                }
                // magic number and minimum protocol version
                if(ByteUtils.readInt(header, 0) != Protocol.MAGIC) {
                    throw new ConnectionError(124, 0);
                }
                if(ByteUtils.readInt(header, 4) < Protocol.VERSION) {
                    throw new ConnectionError(124, 1);
                }
                packet = new Packet();
                // Header layout: magic at offset 0, version at 4, sequence at 8, command at 12 and
                // payload length at 16.
                packet.sequence = ByteUtils.readInt(header, 8);
                packet.command = ByteUtils.readInt(header, 12);
                int length = ByteUtils.readInt(header, 16);
                if(length < 0) {
                    throw new ConnectionError(124, 0);
                }
                packet.data = new byte[length];
                offset = 0;
                // A do-while, so a zero-length payload makes one read of zero bytes and then
                // stops.
                do {
                    if((read = this.in.read(packet.data, offset, length - offset)) == -1) {
                        break;
                    }
                    offset += read;
                }
                while(offset < length);
                if(read == -1) {
                    return;
                }
                Traffic.addReceived(84 + packet.data.length);
                MailAgent.handlePacket(packet);
            }
            return;
        }
        catch(NullPointerException e) {
            // Reached when close clears in while this thread is reading; it is reported only if no
            // stop was requested.
            if(!this.stopped) {
                ConnectionError.report(new ConnectionError(120, 3));
            }
            this.stopped = false;
        }
        catch(ConnectionError e) {
            ConnectionError.report(e);
            return;
        }
        catch(IOException e) {
            // A read failing after close is expected, so it is reported only when the loop was not
            // stopped.
            if(!this.stopped) {
                ConnectionError.report(new ConnectionError(120, 2));
            }
            return;
        }
    }
    
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("agent.n");
    }
    public static void staticSuperCleaningRoutine() {
    }

}
