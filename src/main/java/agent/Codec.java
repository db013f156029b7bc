package agent;

import java.io.IOException;

import multime.MultiME;

/**
 * Packed option data. Nothing in the project packs data and packed data gets no decoder:
 * unpack reports that it can't read it.
 */
public class Codec
{
	static
	{
		MultiME.classLoaded("agent.Codec");
	}

	public static byte[] unpack(byte[] packed) throws IOException
	{
		throw new IOException("Packed data can't be read");
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("agent.Codec");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
