/* Stand-in for the navigation SDK's route-guide listener (the SDK can't be had here): what the guidance screen's owner is told. */
package com.baidu.navisdk.ui.routeguide.subview;

public interface PickPointListener extends SubViewListener {
	void onExitDialogTimeOut();

	void onExitDialogConfirm();

	void onMenuSelectedRouteDetail();

	void onMenuSelectedRoutePlan();
}
