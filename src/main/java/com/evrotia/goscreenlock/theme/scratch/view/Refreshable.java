/*
 * Lets a ScratchPanel child redraw on each one-second tick.
 */
package com.evrotia.goscreenlock.theme.scratch.view;

// 随面板的定时刷新而重绘
public interface Refreshable {
	void refresh();
}
