/*
 * Converts dp to pixels using the display module's density, truncating toward zero.
 */
package com.cyvotia.app367219.util;

import com.cyvotia.app367219.SystemManager;

public final class DensityUtils {
	
	/**
	 * Converts density-independent pixels to pixels.
	 */
	public static int dpToPx(int dp) {
		// Zero skips the display lookup; for example, 3 dp at density 1.5 gives 4.5, which is
		// truncated to 4.
		if(dp != 0) {
			return (int) (dp * SystemManager.getInstance().getDisplayModule().getMetrics().density);
		}else {
			return dp;
		}
	}
}
