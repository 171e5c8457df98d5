package com.melvezo.graphics;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.melvezo.melvezo.MyCommandReceiver;

/**
 * The conversion helpers read density from the active activity. On any exception they return the
 * input unchanged, which treats the value as if density were 1.
 */
public class ScreenUtils {
    private static final String TAG = "ScreenUtils";
	
	/**
	 * Check if coordinates are within a view
	 * 
	 * @param view
	 * @param x
	 * @param y
	 * @return True if view is in x,y coordinates
	 */
	public static boolean isWithinView(View view, int x, int y) {
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		int vX = loc[0];
		int vY = loc[1];
		int width = view.getWidth();
		int height = view.getHeight();
		// The first column and row count as inside, the end bound is exclusive. For a view at x 100
		// that is 50 wide, 100..149 match. x and y must be screen coordinates, not view-local ones.
		boolean xWithinView = x >= vX && x < vX+width;
		boolean yWithinView = y >= vY && y < vY+height;
		
		return xWithinView && yWithinView;
	}

	/**
	 * Converts a value in density independent pixels (dp) into pixels
	 * @return int, or the input unchanged if no activity is available
	 */
	public static int getDPFromPixels(int x) {
		try {
			// Despite its name, this converts dp to pixels. The cast truncates: at density 2.625,
			// 5dp gives 13.125 and becomes 13.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x, MyCommandReceiver.GetActiveActivity().getResources().getDisplayMetrics());
		} catch (Exception e) {
			return x;
		}
	}

	/**
	 * Multiplies a value by the display density
	 * @return int, or the input unchanged if no activity is available
	 */
	public static int getPixelsFromDP(int x) {
		try {
			// For whole dp values this gives the same result as getDPFromPixels, truncated the
			// same way.
			return (int) (x * MyCommandReceiver.GetActiveActivity().getResources().getDisplayMetrics().density);
		} catch (Exception e) {
			return x;
		}
	}
	
	/**
	 * Converts a value in scale independent pixels (sp) into pixels
	 * @return float, or the input unchanged if no activity is available
	 */
	public static float getSPFromInt(int x) {
		try {
			// sp uses the scaled density, so the result follows the user's font-size setting. It
			// is returned without rounding.
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, x, MyCommandReceiver.GetActiveActivity().getResources().getDisplayMetrics());
		} catch (Exception e) {
			return x;
		}
	}
	
	/**
	 * Set a view's padding in dp
	 * @param context
	 * @param v
	 * @param start
	 * @param top
	 * @param end
	 * @param bottom
	 */
	public static void setDPPadding(Context context, View v, int start, int top, int end, int bottom) {
		// The values are taken as dp. setPadding uses left/right, so start and end do not swap for
		// right-to-left layouts.
		v.setPadding(getDPFromPixels(start), getDPFromPixels(top), getDPFromPixels(end), getDPFromPixels(bottom));
	}
	
	/**
	 * Set a view's margins in dp
	 * @param context
	 * @param v
	 * @param start
	 * @param top
	 * @param end
	 * @param bottom
	 */
	public static void setDPMargins(Context context, View v, int start, int top, int end, int bottom) {
	    // This does nothing when the params carry no margins or are null. requestLayout is needed
	    // because changing the params in place does not trigger a new layout.
	    if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
	        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
	        p.setMargins(getDPFromPixels(start), getDPFromPixels(top), getDPFromPixels(end), getDPFromPixels(bottom));
	        v.requestLayout();
	    }
	}

	/**
	 * Calculate the screen width and height in DIPs
	 * 
	 * @param context
	 * @return a Point where x=width and y=height
	 */
	public static Point getScreenDimensionsInDIP(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Float division, then truncation. For example, 1080 pixels at density 2.625 gives 411.4,
		// which becomes 411.
		int width = (int)(dm.widthPixels/dm.density);
		int height = (int) (dm.heightPixels/dm.density);

		return new Point(width, height);
	}

    /**
     * Calculate the screen width and height in pixels
     *
     * @param context
     * @return a Point where x=width and y=height
     */
    public static Point getScreenDimensions(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        return new Point(width, height);
    }
	
	/**
	 * Test for whether the device is in landscape orientation or not
	 *  
	 * @param context
	 * @return True if currently in landscapeOrientation
	 */
	public static boolean isInLandscapeOrientation(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Test for whether the device is a small screen or not
	 *  
	 * @param context
	 * @return True if small screen
	 */
	public static boolean hasSmallScreen(Context context) {
		return (getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_SMALL);
	}
	
	/**
	 * Test for whether the device is a normal screen or not
	 *  
	 * @param context
	 * @return True if normal screen
	 */
	public static boolean hasNormalScreen(Context context) {
		return (getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
	}
	
	/**
	 * Test for whether the device is a large screen or not
	 *  
	 * @param context
	 * @return True if large screen
	 */
	public static boolean hasLargeScreen(Context context) {
		return (getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	}
	
	/**
	 * Test for whether the device is an extra large screen or not
	 *  
	 * @param context
	 * @return True if extra large screen
	 */
	public static boolean hasXLargeScreen(Context context) {
		return (getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}
	
	public static int getScreenSize(Context context) {
		// screenLayout packs several fields together. The mask keeps only the size bits, so each
		// has*Screen check matches exactly one size.
		return context.getResources().getConfiguration().screenLayout &
		        Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
