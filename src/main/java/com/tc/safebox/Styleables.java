/*
 * Two public int arrays of four and ten fixed values. final stops reassigning the arrays but not
 * changing their elements.
 */
package com.tc.safebox;

public final class Styleables {
	public static final int[] leadingAttrIds = { 
		2130771979, 
		2130771980, 
		2130771981, 
		2130771982 
	};
	
	public static final int[] trailingAttrIds = { 
		2130771969, 
		2130771970, 
		2130771971, 
		2130771972, 
		2130771973, 
		2130771974, 
		2130771975, 
		2130771976, 
		2130771977, 
		2130771978 
	};
}
