// Stand-in for the commercial Alloy look and feel (com.incors.plaf.alloy), which no registry serves.
package com.incors.plaf.alloy;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class AlloyCommonBorderFactory {
	/** A thin raised border for the small tool bar buttons */
	public static Border createSmallButtonBorder() {
		return BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(1, 1, 1, 1));
	}
}
