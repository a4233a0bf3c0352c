/*
 * Wraps a birthday given as a decimal count of seconds since the epoch. It keeps the raw string, a
 * yyyy/MM/dd display text and a Calendar. The value birthday.invalid.value displays as a dash and
 * has no calendar. Equality and getBytes use only the raw string, while both string getters return
 * the display text.
 */
package net.dortevo.xctool;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class Birthday implements XCObject, Serializable
{
    public String display;

    public Calendar calendar;
    public String rawValue;

	@Override
    public final byte[] getBytes()
    {
        return rawValue.getBytes();
    }

    @Override
    public final String getHexString()
    {
        return display;
    }

    @Override
    public final String getString()
    {
        return display;
    }

    public Birthday()
    {
        super();
    }

    public Birthday(String value)
    {
    	
    	if( value.compareTo("birthday.invalid.value") == 0 )
    	{
            this.rawValue = value;
            this.display = "-";
            this.calendar = null;
    	}
    	else
    	{
            this.rawValue = value;

            // Seconds become milliseconds, e.g. 86400 gives 86400000, which is 1970/01/02 in UTC.
            // The display and the calendar use the default time zone. A value that is not decimal
            // throws NumberFormatException.
            long millis = Long.parseLong(value, 10) * 1000;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");

            calendar = Calendar.getInstance();
            display = formatter.format(millis);
            calendar.setTimeInMillis(millis);
    	}
    }

    @Override
    public final boolean equals(Object obj)
    {
        if( this == obj )
        {
            return true;
        }
        if( obj == null )
        {
            return false;
        }
        if( Birthday.class != obj.getClass())
        {
            return false;
        }
        Birthday rhs = (Birthday)obj;

        if( rhs.rawValue.compareTo(rawValue) != 0 )
        {
            return false;
        }
        return true;
    }
}
