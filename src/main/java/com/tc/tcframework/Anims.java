package com.tc.tcframework;

/**
 * The animations of a screen opening over the current one: the new screen slides in from the
 * right while the old one slides out to the left.
 */
public final class Anims {
	public static final int enter = R.anim.tc_slide_in_right;
	public static final int exit = R.anim.tc_slide_out_left;
}
