/*
 * Wraps a byte array as an XCObject; hasData is false only for a zero-length array. The byte-array
 * constructor keeps the caller's array and getBytes returns it directly, while the copy
 * constructor clones it. Both string getters return fixed placeholder text.
 */
package net.dortevo.xctool;

import java.io.Serializable;

public final class XCBuffer implements XCObject, Serializable
{
    public final byte[] data;

    public final boolean hasData()
    {
    	if( data.length == 0 )
    	{
    		return false;
    	}
    	return true;
    }
    
    @Override
    public final byte[] getBytes()
    {
        return this.data;
    }

    @Override
    public final String getHexString()
    {
        return "dummy.hex";
    }

    @Override
    public final String getString()
    {
        return "dummy.string";
    }

    public XCBuffer()
    {
        super();
        this.data = new byte[0];
    }

    public XCBuffer(byte[] b)
    {
        super();
        this.data = b;
    }

    public XCBuffer(XCBuffer rhs)
    {
        super();
        this.data = rhs.data.clone();
    }
}
