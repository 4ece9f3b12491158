/*
 * Contract for an indicator that follows a ViewFlow's view switches and scroll offsets.
 */
package com.example.xiaoyi.view.viewFlow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	void setViewFlow(ViewFlow view);

	void onScrolled(int h, int v, int oldh, int oldv);
}
