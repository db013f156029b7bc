/*
 * Hashtable subclass with an empty reset hook that a subclass may override.
 */
package unnamed;

import java.util.Hashtable;

import multime.MultiME;

public class StringMap extends Hashtable
{
	static
	{
		MultiME.classLoaded("ec");
	}
    
	public void reset()
	{
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("ec");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
	
}
