package com.seldanix.listener;

import com.seldanix.model.Area;

/**
 * Told the area picked in ChooseAreaDialog (null when none was picked).
 */
public interface AreaSelectListener {
	/**
	 * Implementations must handle null, which means no area was picked.
	 */
	public abstract void onAreaSelected(Area area);
}
