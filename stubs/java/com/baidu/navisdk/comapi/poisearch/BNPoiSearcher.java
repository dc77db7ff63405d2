/*
 * Stand-in for the navigation SDK's POI search engine (the SDK and its POI data can't be had here). It has no
 * places of its own: a catalog search answers, on the main looper, with the places held in the PoiSearchModel,
 * as a success (type 3, event 258) in the net mode asked for. The background layer is not drawn.
 */
package com.baidu.navisdk.comapi.poisearch;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.subview.SearchArg;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class BNPoiSearcher extends BNSubject {
	private static final BNPoiSearcher INSTANCE = new BNPoiSearcher();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BNPoiSearcherObserver observer;

	public static BNPoiSearcher getInstance() {
		return INSTANCE;
	}

	public void setObserver(BNPoiSearcherObserver observer) {
		this.observer = observer;
	}

	public void deleteObserver(BNPoiSearcherObserver observer) {
		if (this.observer == observer) {
			this.observer = null;
		}
	}

	public void cancelQuery() {
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isCreateSuccess(int netMode) {
		return true;
	}

	public boolean asynSpaceSearchByCatalog(int catalogId, SearchCircle circle, int maxCount, final int netMode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				SearchArg arg = new SearchArg();
				arg.mNetMode = netMode;
				arg.mPoiList = new ArrayList<SearchPoi>(((PoiSearchModel) NaviDataEngine.getInstance()
						.getModel("PoiSearchModel")).getPoiList());
				if (observer != null) {
					observer.update(BNPoiSearcher.this, 3, 258, arg);
				}
			}
		});
		return true;
	}

	public void updateBkgCache(ArrayList<GeoPoint> points, int catalogIndex) {
	}

	public void clearBkgCache() {
	}
}
