/*
 * Turns lengths on a 720 x 1280 design into screen pixels using LockerState's size, so
 * LockerState.init must run first.
 */
package com.evrotia.goscreenlock.theme.scratch.view;

// 把720x1280设计稿上的长度换算成当前屏幕的像素
public final class ScaleUtils {
	private static final int DESIGN_WIDTH = 720;
	private static final int DESIGN_HEIGHT = 1280;

	public static int scaleX(int x) {
		// It multiplies before dividing so that integer division loses less: 660 on a 1080-wide
		// screen becomes 990.
		return x * LockerState.screenWidth / DESIGN_WIDTH;
	}

	public static int scaleY(int y) {
		return y * LockerState.screenHeight / DESIGN_HEIGHT;
	}
}
