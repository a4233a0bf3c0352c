/*
 * Pairs an XCSize with an XCFraction frame rate, parses and prints the form WIDTHxHEIGHT@RATE Hz,
 * and passes orientation, aspect and stride changes on to the size.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

/** video resolution, size and rate */

@Keep
public class XCVideoResolution implements Serializable
{
	public XCSize size;
	public XCFraction rate;

	public XCVideoResolution()
	{
		size = new XCSize();
		rate = new XCFraction();
	}

	public XCVideoResolution(int width, int height, int numerator, int denominator)
	{
		size = new XCSize(width, height);
		rate = new XCFraction(numerator, denominator);
	}

	public static String toString(XCVideoResolution video)
	{
		XCFraction CR = video.rate;

		// The rate is printed truncated to an int, e.g. 30000/1001 prints 29; with denominator 0
		// the numerator is printed as is.
		double value = CR.numerator;
		if (CR.denominator != 0) value /= CR.denominator;

		return video.size.width+"x"+video.size.height+"@"+(int)value+" Hz";
	}

	public @Override String toString()
	{
		return toString(this);
	}

	public XCVideoResolution(String string)
	{
		size = new XCSize();
		rate = new XCFraction();

		int posx, posy, posr;

		// Trace for "1920x1080@60 Hz": width is read before the x, height between the x and the @,
		// and the rate between the @ and the first space, giving 60/1.
		posx = string.indexOf("x");
		posy = 0;
		if (posx != -1) {
			String value = string.substring(0, posx);
			size.width = Integer.parseInt(value);
			posy = posx + 1;
		}

		posr = string.indexOf("@");
		if (posr != -1) {
			String value = string.substring(posy, posr);
			size.height = Integer.parseInt(value);
			posy = posr + 1;
		}

		int posh = string.indexOf(" ");
		if (posh != -1) {
			String value = string.substring(posy, posh);
			rate.numerator = Integer.parseInt(value);
			rate.denominator = 1;
		}

		// A result that fails isValid, such as one without an x so width stays 0, is reset to an
		// empty size and rate; text that Integer.parseInt cannot read throws NumberFormatException
		// instead.
		if (!isValid()) {
			size = new XCSize();
			rate = new XCFraction();
		}
	}

	public XCVideoResolution(XCSize siz, XCFraction rat)
	{
		size = new XCSize(siz.width, siz.height);
		rate = new XCFraction(rat.numerator, rat.denominator);
	}

	public XCVideoResolution(XCVideoResolution that)
	{
		size = new XCSize(that.size);
		rate = new XCFraction(that.rate);
	}

	public int compareTo(XCVideoResolution that){
		// Returns 0 only when size and rate both compare 0, else 1; equals relies on it.
		if (that.size.compareTo(size) != 0) return 1;
		if (that.rate.compareTo(rate) != 0) return 1;

		return 0;
	}

	public @Override boolean equals(final Object obj){
		if (this == obj) return true;
		if (obj == null) return false;

		if (getClass() != obj.getClass()) return false;
		return (compareTo((XCVideoResolution) obj) == 0);
	}

	public boolean isLandscape() { return size.isLandscape(); }

	public boolean isValid() { return (size.isValid() && rate.isValid()); }

	public XCVideoResolution rotate() { size.rotate(); return this; }

	public XCVideoResolution rotate2landscape() { size.rotate2landscape(); return this; }

	public XCVideoResolution rotate2portrait() { size.rotate2portrait(); return this; }

	public void setAspectRatio(XCFraction that) { size.setAspectRatio(that); }

	public void setStride(XCSize siz, boolean flag) { size.setStride(siz, flag); }
}
