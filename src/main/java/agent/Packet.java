/*
 * One protocol message, holding the header fields and its data, which toBytes turns into bytes for
 * sending.
 */
package agent;

import multime.MultiME;

public class Packet implements Protocol
{
	public int sequence;
	public int command;
	public byte[] data;

	static
	{
		MultiME.classLoaded("agent.Packet");
	}

	public Packet()
	{
		// Empty rather than null, so toBytes works on a packet that has no data.
		data = new byte[0];
	}

	public Packet(int command)
	{
		this();
		this.command = command;
	}

	// the 44-byte header (ints little-endian, the rest zeros) followed by the data
	public byte[] toBytes()
	{
		// Header bytes 20 to 43 are never written and stay zero from the new array.
		byte[] bytes = new byte[HEADER_SIZE + data.length];
		ByteUtils.writeInt(bytes, 0, MAGIC);
		ByteUtils.writeInt(bytes, 4, VERSION);
		ByteUtils.writeInt(bytes, 8, sequence);
		ByteUtils.writeInt(bytes, 12, command);
		ByteUtils.writeInt(bytes, 16, data.length);
		System.arraycopy(data, 0, bytes, HEADER_SIZE, data.length);
		return bytes;
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.Packet");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
