/*
 * Lets ScratchPanel.destroy free the resources of a child view.
 */
package com.evrotia.goscreenlock.theme.scratch.view;

// 面板销毁时释放资源
public interface Recyclable {
	void release();
}
