/*
 * Width and height of a video area, with helpers to swap and orient them, derive height from an
 * aspect ratio and align to a stride.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import app.media.AppUtils;

import java.io.Serializable;

/** video area size  */

@Keep
public class XCSize implements Serializable
{
	public int width;
	public int height;

	public XCSize()
	{
		width = 0;
		height = 0;
	}

	public XCSize(int WIDTH, int HEIGHT)
	{
		width = WIDTH;
		height = HEIGHT;
	}

	public XCSize(XCSize that)
	{
		width = that.width;
		height = that.height;
	}

	/**
	 * Not an ordering: returns 0 when both dimensions match and 1 otherwise, and equals relies on
	 * that.
	 */
	public int compareTo(XCSize that)
	{
		return ((that.width == width) && (that.height == height))
				? 0
				: 1
		;
	}

	public @Override boolean equals(final Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;

		if (getClass() != obj.getClass()) return false;

		return (compareTo((XCSize) obj) == 0);
	}

	public boolean isLandscape()
	{
		return (width > height);
	}

	public boolean isValid()
	{
		// Valid means neither dimension is zero; negative values pass.
		return ((width != 0) && (height != 0));
	}

	public void rotate()
	{
		int X = width;
		width = height;
		height = X;
	}

	public void rotate2landscape()
	{
		if (width < height) {
			int x = width;
			width = height;
			height = x;
		}
	}

	public void rotate2portrait()
	{
		if (width > height) {
			int x = width;
			width = height;
			height = x;
		}
	}

	public void setAspectRatio(XCFraction that)
	{
		if ((that.numerator != 0) && (that.denominator != 0)) {
			// Width is kept and height follows by integer division, e.g. width 1280 with 16/9
			// gives 1280*9/16 = 720; a zero numerator or denominator leaves height unchanged.
			height = width * that.denominator / that.numerator;
		}
	}

	public XCSize setStride(XCSize that, boolean flag)
	{
			width = (flag)
				? AppUtils.alignDimension(true, width, that.width)
				: AppUtils.alignDimension(false, width, that.width)
		;

		// Both dimensions go through AppUtils.alignDimension with the same flag, and this is
		// returned so calls can be chained.
		height = AppUtils.alignDimension(flag, height, that.height);

		return this;
	}
}
