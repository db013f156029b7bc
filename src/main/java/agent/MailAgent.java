/*
 * Runs the one session with the mail agent server: connect opens a SocketClient to the configured
 * host and port, handlePacket answers each received packet, and disconnect ends the session. The
 * greeting starts the ping timer and sends the login, and the server's acceptance moves state to
 * logged in. Only from then on are contact lists, messages, mail counters and settings handled and
 * passed to Roster, Inbox, properties and newMails, which the screens read to draw themselves.
 */
package agent;

import java.util.Hashtable;
import java.util.Vector;

import app.config.Config;
import multime.MultiME;

public class MailAgent implements Protocol
{

	public static final int STATE_NOT_CONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_WAITING_LOGIN = 2;
	public static final int STATE_LOGGED_IN = 3;

	/**
	 * Counter handed out by nextId, starting at 1.
	 */
	private static int msgId;

	public static SocketClient connection = null;
	public static Hashtable properties = null;
	public static Vector newMails = null;
	public static int state = 0;
	/**
	 * Status sent at login; connect turns 0 into 1, and disconnect and a refused login put it back
	 * to 0.
	 */
	public static int loginStatus = 0;

	static
	{
		MultiME.classLoaded("agent.y");
		properties = new Hashtable();
		newMails = new Vector();
		msgId = 1;
	}

	public static void connect()
	{
		// Already logged in, so neither the status screen nor a second socket is started.
		if (state == STATE_LOGGED_IN)
		{
			return;
		}

		JAgent.display.setCurrent(StatusCanvas.getInstance());
		StatusCanvas.setStatusText("Подключение");
		StatusCanvas.setProgress(0);

		if (loginStatus == 0)
		{
			loginStatus = 1;
		}

		connection = new SocketClient();
		state = STATE_CONNECTING;
		// Host from option 22 and port from option 21, joined as host:port, so mrim.mail.ru:2042
		// when neither is set.
		connection.connect(Config.getString(22, "mrim.mail.ru") + ":" + Config.getString(21, "2042"));
	}

	public static void disconnect()
	{
		loginStatus = 0;

		// Contacts are reset before the early return, so this runs even when already disconnected;
		// the return also keeps close off connection, which stays null until the first connect.
		Roster.setStatus(0);

		if (state == STATE_NOT_CONNECTED)
		{
			return;
		}

		Traffic.save();
		JAgent.cancelTimer();
		connection.close();

		state = STATE_NOT_CONNECTED;
	}

	public static int nextId()
	{
		msgId &= 0xffffffff;

		// Returns the current value, then advances it, so the first call gives 1.
		return msgId++;
	}

	public static boolean isLoggedIn()
	{
		return state == STATE_LOGGED_IN;
	}

	public static void connectTo( String server )
	{
		// The old connection is closed first, and the new one waits for the server's greeting.
		connection.close();
		connection = new SocketClient();
		state = STATE_WAITING_LOGIN;
		connection.connect( server );
	}

	public static void handlePacket( Packet packet )
	{
		// Both state checks run for one packet, so after 4100 sets the state, the same packet also
		// reaches the second switch, which has no case for it.
		if (state == STATE_WAITING_LOGIN)
		{
			switch ( packet.command )
			{
				// server greeting: start pinging and send the login packet
				case 4098 :
					// The server's interval in seconds, less one, converted to milliseconds: 30
					// gives a ping every 29000 ms.
					int ping_interval = (ByteUtils.readInt(packet.data, 0) - 1) * 1000;
					JAgent.getTimer().schedule(new ActionTask(1), ping_interval, ping_interval);

					StatusCanvas.setProgress(30);

					Packet login = new Packet();
					login.command = 4152;

					String clientDesc = "jMailAgent " + JAgent.instance.getAppProperty("MIDlet-Version");
					// Each string takes 4 bytes of length plus one byte a char, and the status
					// takes 4 more: name "ab", id "xyz" and a 20-char description give
					// 4+2+4+3+4+4+20 = 41 bytes.
					login.data = new byte[ 4 + MenuScreen.clientName.length() + 4 + MenuScreen.clientId.length() + 4 + 4 + clientDesc.length() ];
					int offs = 0;

					ByteUtils.writeString(login.data, offs, MenuScreen.clientName);
					offs += (4 + MenuScreen.clientName.length());

					ByteUtils.writeString(login.data, offs, MenuScreen.clientId);
					offs += (4 + MenuScreen.clientId.length());

					// value 3 is sent as 0x80000001
					if ( loginStatus == 3 )
					{
						ByteUtils.writeInt(login.data, offs, 0x80000001);
					}
					else
					{
						ByteUtils.writeInt(login.data, offs, loginStatus);
					}

					offs += 4;

					ByteUtils.writeString(login.data, offs, clientDesc);

					connection.send(login);
					break;

				// login rejected
				case 4101 :
					loginStatus = 0;
					ConnectionError.report( new ConnectionError( 111, 0 ) );
					break;

				// login accepted
				case 4100 :
					StatusCanvas.setProgress(50);

					state = STATE_LOGGED_IN;
					break;
			}
		}

		if (state == STATE_LOGGED_IN)
		{
			String _login = new String();
			int _status_no = 0;
			byte[] payload = packet.data;
			int offs = 0;

			switch ( packet.command )
			{
				// disconnected by the server
				case 4115 :
					disconnect();
					MenuScreen.clear();

					MenuScreen.showAlert("Предупреждение", "Вы отключены т.к. Агент запущен дважды");
					break;

				// contact list
				case 4151 :
					StatusCanvas.setProgress(60);
					Roster.load(packet.data);
					break;

				case 4114 :
					// The first int of the answer, passed on as the delivery status, where 0 means
					// delivered.
					int msgId = ByteUtils.readInt(packet.data, 0);
					Inbox.onSendResult(packet.sequence, msgId);
					break;

				case 4105 :
					Inbox.parseMessages(packet.data);
					break;

				case 4160 :
					Inbox.onCount(ByteUtils.readInt(packet.data, 0));
					break;

				// contact status change
				case 4111 :
					// A status, then the contact's address as a 4-byte length and its chars.
					_status_no = ByteUtils.readInt(packet.data, 0);
					int _len = ByteUtils.readInt(packet.data, 4);
					String _contact = ByteUtils.readString(packet.data, 8, _len);
					Roster.add(_contact, _status_no);
					break;

				case 4122 :
					_status_no = ByteUtils.readInt(packet.data, 0);

					// The second int is read only on success; on failure the id passed on stays
					// -1.
					int bufsz = -1;
					if (_status_no == 0)
					{
						bufsz = ByteUtils.readInt(packet.data, 4);
					}

					Inbox.onStatus(_status_no, bufsz);
					break;

				case 4136 :
					StatusHandler.handle( packet.data );
					break;

				case 4124 :
					_status_no = ByteUtils.readInt(packet.data, 0);
					Inbox.onRemove(_status_no);
					break;

				case 4125 :
					Inbox.onSync(packet.data);
					break;

				// unread mail counter
				case 4147 :
					// Kept as text and read back by MenuScreen.fill for its unread row.
					properties.put( "MESSAGES.UNREAD", Integer.toString( ByteUtils.readInt( packet.data, 0 ) ) );
					if ( JAgent.display.getCurrent() == MenuScreen.messagesScreen )
					{
						MenuScreen.update( true );
					}
					else
					{
						Notifier.show( 0 );
					}
					break;

				// new mail: unread counter, sender and subject
				case 4168 :
					properties.put( "MESSAGES.UNREAD", Integer.toString( ByteUtils.readInt( packet.data, 0 ) ) );
					_len = ByteUtils.readInt( packet.data, 4 );
					_contact = ByteUtils.readString( packet.data, 8, _len );
					offs = 8 + _len;
					_len = ByteUtils.readInt( packet.data, offs );
					offs += 4;
					String subject = new String();
					if ( _len > 0 )
					{
						subject = ByteUtils.readString( packet.data, offs, _len );
					}
					// Stored as sender|subject, which MenuScreen.fill splits at the first bar; a
					// subject length of 0 or less leaves it empty.
					newMails.addElement( _contact + "|" + subject );
					if (JAgent.display.getCurrent() == MenuScreen.messagesScreen)
					{
						MenuScreen.update(true);
					}
					else
					{
						Notifier.show(0);
					}
					if ( StatusCanvas.isLocked() )
					{
						StatusCanvas.onExtraMessage();
					}
					break;

				// list of key/value string pairs
				case 4117 :
					_len = payload.length;
					while (_len - offs >= 4)
					{
						int len1 = ByteUtils.readInt(payload, offs);
						offs += 4;
						// Each length is checked against the bytes left, so a negative or too-long
						// length ends the loop and keeps the pairs read so far.
						if (len1 < 0 || len1 > _len - offs)
						{
							break;
						}
						String key = ByteUtils.readString(payload, offs, len1);
						offs += len1;
						if (_len - offs < 4)
						{
							break;
						}
						int len2 = ByteUtils.readInt(payload, offs);
						offs += 4;
						if (len2 < 0 || len2 > _len - offs)
						{
							break;
						}
						String value = ByteUtils.readString(payload, offs, len2);
						offs += len2;
						properties.put(key, value);
					}

					break;

				case 4129 :
					_len = ByteUtils.readInt( payload, 0 );
					_login = ByteUtils.readString( payload, 4, _len );
					Contact contact = Roster.find( _login );
					if ( contact != null )
					{
						// Clears bit 0 and the authorization state, so the contact's row loses its
						// "? " mark.
						contact.flags &= ~1;
						contact.authState = 0;
						if ( JAgent.display.getCurrent() == MenuScreen.messagesScreen )
						{
							MenuScreen.update( true );
						}
					}
					break;
			}
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.y");
		// Puts the counters and state back to their start values and gives fresh tables.
		msgId = 1;
		state = 0;
		loginStatus = 0;
		properties = new Hashtable();
		newMails = new Vector();
	}

	public static void staticSuperCleaningRoutine()
	{
		connection = null;
		msgId = 0;
		state = 0;
		loginStatus = 0;
		properties = null;
		newMails = null;
	}
}
