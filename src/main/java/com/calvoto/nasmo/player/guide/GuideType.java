/*
 * Integer codes for the three guide shapes stored in a guide's type field.
 */
package com.calvoto.nasmo.player.guide;

public class GuideType {
	public static final int TYPE_LINE = 1;
	public static final int TYPE_CIRCLE = 2;
	public static final int TYPE_RECT = 3;
}
