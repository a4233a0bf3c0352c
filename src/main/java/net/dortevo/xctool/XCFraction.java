/*
 * Stores a fraction as two public ints and offers value-based maximum and minimum selection,
 * exact-field equality and a double conversion. Any zero numerator or denominator counts as not
 * valid for isValid and getFloat, while getMaximum and getMinimum only reject a zero denominator.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

////////////////////////////////////////////////////////////////////////////////
/*!	@class XCFraction
 *	@brief Class for fractional parameters.*/

@Keep
@SuppressWarnings({"unused", "WeakerAccess"})
public class XCFraction implements Serializable {

	////////////////////////////////////////////////////////////////////////////
	///@name internal properties
	/*@{*/
	public int numerator = 0;
	public int denominator = 0;
	/*@}*/

	////////////////////////////////////////////////////////////////////////////
	///@name foundation
	/*@{*/
	public XCFraction() {
		super();
		numerator = 0;
		denominator = 0;
	}

	public XCFraction(final int numerator, final int denominator) {
		super();
		this.numerator = numerator;
		this.denominator = denominator;
	}

	public XCFraction(final XCFraction other) {
		super();
		this.numerator = other.numerator;
		this.denominator = other.denominator;
	}
	/*@}*/

    ////////////////////////////////////////////////////////////////////////////
    ///@name extra
    /*@{*/
    public static XCFraction getMaximum(final XCFraction a, final XCFraction b) {
        // A zero denominator in either argument yields 0/0 instead of a comparison. Otherwise
        // values are compared as doubles and a tie returns b, so getMaximum(1/2, 2/4) gives a new
        // 2/4.
        if ((a.denominator != 0) && (b.denominator != 0))
            if (((double)a.numerator / (double)a.denominator) > ((double)b.numerator / (double)b.denominator))
                return new XCFraction(a);
            else
                return new XCFraction(b);
        else
            return new XCFraction(0, 0);

    }

    public static XCFraction getMinimum(final XCFraction a, final XCFraction b) {
        if ((a.denominator != 0) && (b.denominator != 0))
            if (((double)a.numerator / (double)a.denominator) < ((double)b.numerator / (double)b.denominator))
                return new XCFraction(a);
            else
                return new XCFraction(b);
        else
            return new XCFraction(0, 0);
    }
    /*@}*/

    ////////////////////////////////////////////////////////////////////////////
    ///@name methods
    /*@{*/
	public int compareTo(final XCFraction other) {
		// Compares fields exactly, not values: 1/2 against 2/4 gives 1, and the result is never
		// negative, so this is an equality test rather than an ordering.
		if ((other.numerator == numerator) && (other.denominator == denominator))
			return 0;
		else
			return 1;
	}

    @Override
    public boolean equals(Object other) {
        if(this == other)
            return true;
        if(other == null)
            return false;
        // An exact class match means a subclass instance never equals a plain XCFraction.
        if(this.getClass() != other.getClass())
            return false;
        return compareTo((XCFraction) other) == 0;
    }

    @Override
    public int hashCode() {
        // Equal fields give equal hashes, matching equals; 1/2 hashes to 33, and int overflow
        // simply wraps.
        return 31 * numerator + denominator;
    }

	public double getFloat() {
        // Division by zero is avoided by returning 0.0, so 3/0 gives 0.0 rather than infinity,
        // while 3/4 gives 0.75.
        if((numerator != 0) && (denominator != 0))
            return (double)numerator / (double) denominator;
        else
            return 0.0;
	}

	public boolean isValid() { return (numerator != 0) && (denominator != 0); }
	/*@}*/

};
