package com.GarveBex.myapp;

import android.content.Context;
import android.widget.Toast;

import java.util.Random;

/**
 * Small helpers shared by the screens, in place of their own deprecated showMessage, getRandom
 * and getDisplayWidthPixels.
 */
public class SketchwareUtil {
	
	/**
	 * Shows the text in a short Toast.
	 */
	public static void showMessage(Context _context, String _s) {
		Toast.makeText(_context, _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * A whole number from _min to _max, both included: (0, 4) gives one of 0, 1, 2, 3 or 4.
	 */
	public static int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * The display's width in pixels.
	 */
	public static int getDisplayWidthPixels(Context _context) {
		return _context.getResources().getDisplayMetrics().widthPixels;
	}
	
}
