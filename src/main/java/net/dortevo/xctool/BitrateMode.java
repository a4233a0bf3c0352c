/*
 * Names a bitrate mode, adaptive or constant, and maps it to an index: adaptive is 0, constant is
 * 1 and any other name is also 0. getAllModes lists one instance of each in index order, and the
 * no-argument constructor picks adaptive.
 */
package net.dortevo.xctool;

import java.util.ArrayList;

public final class BitrateMode
{
	public final String name;
	
	private static final String adaptive = "adaptive";
	private static final String constant = "constant";
	
	public static ArrayList getAllModes()
	{
		ArrayList modes = new ArrayList();
		
		modes.add(new BitrateMode(adaptive));
		modes.add(new BitrateMode(constant));
		
		return modes;
	}
	
	public final int getModeIndex()
	{
		if( name.compareTo(adaptive) == 0 )
		{
			return 0;
		}
		else if( name.compareTo(constant) == 0 )
		{
			return 1;
		}
		return 0; // adaptive
	}
	
	public BitrateMode(BitrateMode other)
	{
		super();
        this.name = other.name;
	}
	
	public BitrateMode(String n)
	{
		super();
		this.name = n;
	}
	
	public BitrateMode()
	{
		super();
        this.name = adaptive;
	}
}
