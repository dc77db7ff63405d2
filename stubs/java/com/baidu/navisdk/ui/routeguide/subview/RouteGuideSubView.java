/* Stand-in for the navigation SDK's route-guide sub-view base (the SDK can't be had here): the listeners a sub-view is given, and show/hide. */
package com.baidu.navisdk.ui.routeguide.subview;

public class RouteGuideSubView {
	protected SubViewListener subViewListener;
	protected PickPointListener listener;

	protected void show() {
	}

	protected void hide() {
	}
}
