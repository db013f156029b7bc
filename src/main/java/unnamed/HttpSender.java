/*
 * Sends one request built from path and params on a new thread and reports the outcome to a
 * subclass. startThread runs run, which picks a socket connection or a direct HTTP POST from the
 * static useSocket flag. Both paths turn params into a query with buildQuery. Success delivers the
 * response body to onResponse, and a failure delivers a message to onError, both on the thread
 * that runs run. The host, port and mode are static, so each setter changes every later request
 * from every instance.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

import multime.MultiME;

public abstract class HttpSender implements Runnable {
   public static String socketHost;
   public static String socketPort;
   public static boolean useSocket;
   public static String serverHost;
   public String path = "";
   /**
    * Keys and values are cast to String when the query is built.
    */
   public Hashtable params = new Hashtable();

   static {
      MultiME.classLoaded("dm");
      socketHost = "";
      socketPort = "0";
      useSocket = false;
      serverHost = "";
   }

   public void startThread() {
      Thread thread = new Thread(this);
      thread.start();
   }

   public abstract void onResponse(String response);

   public abstract void onError(String error);

   public final void run() {
      if (useSocket) {
         this.sendViaSocket();
      } else {
         this.sendViaHttp();
      }

   }

   /**
    * Each pair becomes key=encoded value followed by &, and only the value goes through
    * Base64.encode. Order follows the Hashtable's enumeration. Example: one pair user/abc gives
    * "user=" + Base64.encode("abc") + "&"; no pairs give an empty string.
    */
   public final String buildQuery() {
      String queryString = "";

      String key;
      String value;
      for (Enumeration keys = this.params.keys(); keys.hasMoreElements(); queryString = queryString + key + "=" + Base64.encode(value) + "&") {
         key = (String) keys.nextElement();
         value = (String) this.params.get(key);
      }

      return queryString;
   }

   public final void sendViaSocket() {
      String address = "http://" + serverHost + this.path;
      String body = address + ";" + this.buildQuery() + "\n";
      SocketConnection socket = null;
      InputStream in = null;
      OutputStream out = null;

      try {
         String socketUrl = "socket://" + socketHost + ":" + socketPort;
         socket = (SocketConnection)Connector.open(socketUrl);
         out = socket.openOutputStream();
         byte[] requestBytes = body.getBytes();
         out.write(requestBytes);
         in = socket.openInputStream();
         StringBuffer responseBuffer = new StringBuffer();

         int c;
         while ((c = in.read()) != -1) {
            responseBuffer.append((char)c);
         }

         this.onResponse(responseBuffer.toString());
      } catch (IOException e) {
         this.onError(Localization.translate("failed_connect"));
         e.printStackTrace();
      } catch (SecurityException e) {
         // A SecurityException, such as a denied network permission, gets its own message.
         this.onError(Localization.translate("no_inet"));
      } catch (Exception e) {
         this.onError(Localization.translate("failed_connect"));
         e.printStackTrace();
      } finally {
         try {
            if (out != null) {
               out.close();
            }

            if (in != null) {
               in.close();
            }

            if (socket != null) {
               socket.close();
            }
         } catch (IOException e) {
            // ignore cleanup errors
         }

      }

   }

   public final void sendViaHttp() {
      String postData = this.buildQuery();
      HttpConnection conn = null;
      InputStream in = null;
      OutputStream out = null;

      try {
         String url = "http://" + serverHost + this.path;
         conn = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
         conn.setRequestMethod("POST");
         conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         out = conn.openOutputStream();
         byte[] postBytes = postData.getBytes();
         out.write(postBytes);
         // Reading the status code ends the request. Only 200 counts as success; any other code
         // goes to onError with the code and reason text.
         int statusCode = conn.getResponseCode();
         if (statusCode == 200) {
            in = conn.openInputStream();
            // getLength gives -1 when the server sends no length, which leads to the byte-by-byte
            // branch.
            int contentLength = (int)conn.getLength();
            String responseText = null;

            byte[] buffer;
            if (contentLength <= 0) {
               StringBuffer responseBuffer = new StringBuffer();

               int c;
               while ((c = in.read()) != -1) {
                  // Each byte becomes one char as is, without charset decoding.
                  responseBuffer.append((char)c);
               }

               responseText = responseBuffer.toString();
            } else {
               buffer = new byte[contentLength];
               // a single read may return only part of the body
               int offset = 0;
               int bytesRead;
               while (offset < contentLength && (bytesRead = in.read(buffer, offset, contentLength - offset)) != -1) {
                  offset += bytesRead;
               }
               // Decodes the bytes that arrived with the platform default charset.
               responseText = new String(buffer, 0, offset);
            }

            this.onResponse(responseText);
         } else {
            String errorMsg = "HTTP error: " + statusCode + " - " + conn.getResponseMessage();
            this.onError(errorMsg);
         }
      } catch (IOException e) {
         this.onError(Localization.translate("failed_connect"));
      } catch (SecurityException e) {
         this.onError(Localization.translate("no_inet"));
      } catch (Exception e) {
         // Other exceptions, such as a malformed address, are reported as a failed connection.
         this.onError(Localization.translate("failed_connect"));
         e.printStackTrace();
      } finally {
         try {
            if (out != null) {
               out.close();
            }

            if (in != null) {
               in.close();
            }

            if (conn != null) {
               conn.close();
            }
         } catch (IOException e) {
            // ignore cleanup errors
         }

      }

   }

   /**
    * Static, so it applies to requests from every subclass started afterwards.
    */
   public static void setServerHost(String host) {
      serverHost = host;
   }

   public static void setSocketHost(String host) {
      socketHost = host;
   }

   public static void setSocketPort(String port) {
      socketPort = port;
   }

   public static void setUseSocket(boolean use) {
      useSocket = use;
   }

   /**
    * Sets the shared fields back to the static initializer's values.
    */
   public static void staticClinitSuperClone() {
      MultiME.classLoaded("dm");
      socketHost = "";
      socketPort = "0";
      useSocket = false;
      serverHost = "";
   }

   /**
    * Sets the shared strings to null and turns the socket mode off.
    */
   public static void staticSuperCleaningRoutine() {
      socketHost = null;
      socketPort = null;
      useSocket = false;
      serverHost = null;
   }
}
