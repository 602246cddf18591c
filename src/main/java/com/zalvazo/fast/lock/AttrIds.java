package com.zalvazo.fast.lock;

/**
 * Attribute ids and offsets for the IconPreference and ImageListPreference styleables.
 */
public final class AttrIds
{
	public static final int[] IconPreference =
	{ 2130771968, 2130771969 };
	/**
	 * These index constants are positions within the arrays above, in the order listed.
	 */
	public static final int IconPreference_icon = 0;
	public static final int IconPreference_entryIcons = 1;
	public static final int[] ImageListPreference =
	{ 2130771970 };
	public static final int ImageListPreference_entryImages = 0;
}
