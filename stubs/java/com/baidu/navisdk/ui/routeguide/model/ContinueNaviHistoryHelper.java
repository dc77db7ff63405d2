/* Stand-in for the navigation SDK's continue-navigation history (the SDK can't be had here): the destinations left, kept in memory. */
package com.baidu.navisdk.ui.routeguide.model;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

public class ContinueNaviHistoryHelper {
	private static final ContinueNaviHistoryHelper INSTANCE = new ContinueNaviHistoryHelper();
	private final ArrayList<RoutePlanNode> histories = new ArrayList<RoutePlanNode>();

	public static ContinueNaviHistoryHelper getInstance(Context context) {
		return INSTANCE;
	}

	public synchronized void clearAllHistories() {
		histories.clear();
	}

	public synchronized void addHistory(RoutePlanNode node) {
		histories.add(node);
	}
}
