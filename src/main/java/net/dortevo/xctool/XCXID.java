/*
 * Holds a 32-slot identifier, one short per slot, together with a cached hex text and a readable
 * text that each setter recomputes. An id can come from text, hex text, random bytes, raw bytes or
 * another XCXID. Comparison, equality and emptiness look only at the slots, and an all-zero id
 * counts as empty, which BroadcastManager reads as every channel. The Keep annotation stops code
 * shrinking from removing or renaming the class.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import app.media.AppUtils;

import java.io.Serializable;
import java.util.Random;

@Keep
public class XCXID implements
    Serializable, XCObject
{
    public static final int IDSIZE = 32;
    private short[] id;
    private String hexString;
    private String userString;
    private static final String TAG = XCXID.class.getSimpleName();

    public void clear()
    {
        for(int i = 0; i < IDSIZE; i++)
        {
            id[i] = 0;
        }
        hexString = "";
        userString = "";
    }

    /**
     * Writes two uppercase hex digits per slot in order, so 32 slots give 64 characters, e.g. slot
     * value 65 gives 41.
     */
    private String extract2hex()
    {
        StringBuilder s = new StringBuilder();
        for(int i = 0; i < IDSIZE; i++)
        {
            s.append(String.format("%02X", id[i]));
        }
        return s.toString();
    }

    /**
     * Stops at the first zero slot and replaces anything outside printable ASCII 0x20 to 0x7E with
     * a question mark, e.g. slots 65, 10, 66, 0 give A?B.
     */
    private String extract2str()
    {
        StringBuilder s = new StringBuilder();
        for(int i = 0; i < IDSIZE; i++)
        {
            if( id[i] == 0)
            {
                break;
            }

            if( id[i] >= 0x20 &&
                id[i] <= 0x7E )
            {
                s.append((char)id[i]);
            }
            else
            {
                s.append('?');
            }
        }
        return s.toString();
    }

    public XCXID setFromRandom()
    {
    	// generate random bytes
    	
        Random rand = new Random();
        for(int i = 0; i < IDSIZE; i++)
        {
        	// Casting to byte keeps the low 8 bits as a signed value, and adding 0x100 maps
        	// -128..-1 to 128..255. Each slot therefore ends up in 0..255, e.g. 200 becomes byte
        	// -56 and is restored to 200.
        	int v = (short)((byte)rand.nextInt(128 * 256));
        	if( v < 0 )
        	{
        		v += 0x100;
        	}
            id[i] = (short)v;
        }
        hexString = extract2hex();
        userString = extract2str();

        return this;
    }

    public XCXID setFromString(String uuid)
    {
        // Zeroes all slots, then copies at most 32 characters. userString keeps the whole input,
        // so a 40-character string is compared by its first 32 characters yet still returned in
        // full by getString.
        int size = Math.min(uuid.length(), IDSIZE);
        char[] buff = uuid.toCharArray();
        clear();

        for(int i = 0; i < size; i++)
        {
            id[i] = (short)buff[i];
        }
        hexString = extract2hex();
        userString = uuid;

        return this;
    }
    
    public XCXID setFromHexString(String uuid)
    {
        byte[] bs = uuid.getBytes();
        int size = Math.min(uuid.length(), IDSIZE * 2);
        clear();

        // An even position sets a slot to one digit, and the following odd position shifts it left
        // by 4 and adds the next digit, e.g. 4142 gives slots 65 and 66. An odd-length input
        // leaves one digit in the last slot, e.g. 414 gives 65 and 4. hexString keeps the input as
        // given, lowercase included.
        for(int i = 0; i < size; i++)
        {
            byte b = bs[i];

            if( i % 2 == 0 )
            {
                id[i / 2] = (short)Character.digit(b, 16);
            }
            else
            {
                id[i / 2] <<= 4;
                id[i / 2] |= (short)Character.digit(b, 16);
            }
        }
        hexString = uuid;
        userString = extract2str();

        return this;
    }

    /**
     * True only when all 32 slots are zero, whatever the cached texts hold.
     */
    public boolean  isEmpty() { return 0 == this.compareTo(new XCXID()); }

    public int      compareTo(XCXID uuid)
    {
        for(int i = 0; i < IDSIZE; i++)
        {
            if( id[i] < uuid.id[i] )
            {
                return -1;
            }
            if( id[i] > uuid.id[i] )
            {
                return 1;
            }
        }
        return 0;
    }

    public int compareToString(String uuid)
    {
    	// Only the first min(length, 32) slots are compared, so a prefix matches. An id built from
    	// p2m.bnd.0000001A.chnl compared with p2m gives 0, and an empty string always gives 0.
    	int size = Math.min(uuid.length(), IDSIZE);
    	XCXID uuidID = new XCXID().setFromString(uuid);
    	
        for(int i = 0; i < size; i++)
        {
            if( id[i] < uuidID.id[i] )
            {
                return -1;
            }
            if( id[i] > uuidID.id[i] )
            {
                return 1;
            }
        }
        return 0;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if( this == obj )
        {
            return true;
        }
        if( obj == null )
        {
            return false;
        }
        if( getClass() != obj.getClass() )
        {
            return false;
        }
        XCXID rhs = (XCXID)obj;
        if( 0 != compareTo(rhs) )
        {
            return false;
        }
        return true;
    }

    /**
     * The len characters of getString() from pos read as a hex number; null when they lie outside
     * the string or are not hex.
     */
    public Long extractNumber(int pos, int len)
    {
        // For example, with getString p2m.bnd.0000001A.chnl, extractNumber(8, 8) gives 26. Sixteen
        // hex digits above 7FFFFFFFFFFFFFFF overflow Long and also give null.
        String str = getString();
        if( pos < 0 || len <= 0 || pos + len > str.length() )
        {
            return null;
        }
        try
        {
            return Long.parseLong(str.substring(pos, pos + len), 16);
        }
        catch( NumberFormatException e )
        {
            return null;
        }
    }

    // XCObject

    @Override
    public byte[] getBytes()
    {
        // Each slot is narrowed to a byte, so values 128..255 become negative bytes; the
        // byte-array constructor maps them back.
        byte[] b = new byte[IDSIZE];

        for(int i = 0; i < IDSIZE; i++)
        {
            b[i] = (byte)id[i];
        }
        return b;
    }

    @Override
    public String getHexString()
    {
    	return hexString;
    }

    @Override
    public String getString()
    {
    	return userString;
    }

    public XCXID()
    {
        this.hexString = "";
        this.userString = "";
        this.id = new short[IDSIZE];
    }
    /**
     * This string is parsed as hex digits, not as plain text.
     */
    public XCXID(String hexString)
    {
        this();

        setFromHexString(hexString);
    }
    public XCXID(XCXID rhs)
    {
        this();
        this.hexString = rhs.hexString;
        this.userString = rhs.userString;
        try
        {
        	byte[] b = rhs.userString.getBytes("UTF8");
        	this.userString = new String(b, "UTF8");
        }
        catch(Exception ex)
        {
        	AppUtils.logError(TAG, "failed on getBytes");
        }
        if( rhs.id != null )
        {
        	// The cloned array keeps the copy's slots apart from the source, so setters on one
        	// leave the other unchanged.
        	this.id = (short[])rhs.id.clone();
        }
    }
    public XCXID(byte[] rhs)
    {
        this();

        // Reads exactly the first 32 bytes and lifts negatives into 128..255, e.g. byte -1 gives
        // 255. A shorter array throws ArrayIndexOutOfBoundsException.
        for(int i = 0; i < IDSIZE; i++)
        {
        	id[i] = (short)rhs[i];
        	if( id[i] < 0 )
        	{
        		id[i] += 0x100;
        	}
        }
        hexString = extract2hex(); 
        userString = extract2str(); 
    }
}
