package agent;

/**
 * The agent protocol's header: magic, version, sequence, command, data length, then zeros.
 */
public interface Protocol
{
	public static final int MAGIC = 0xDEADBEEF;
	public static final int VERSION = 0x10009;
	public static final int HEADER_SIZE = 44;
}
