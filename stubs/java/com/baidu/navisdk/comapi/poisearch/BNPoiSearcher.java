/*
 * Stand-in for the navigation SDK's POI search engine (the SDK and its POI data can't be had here). Its places are
 * in its own data file, poi.txt beside it (catalog, place, name). A catalog search answers, on the main looper,
 * with the places of that catalog within the search circle, nearest first and at most as many as asked, kept in
 * the PoiSearchModel, as a success (type 3, event 258) in the net mode asked for. The background layer's places
 * are kept (for the map's taps), not drawn.
 */
package com.baidu.navisdk.comapi.poisearch;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.control.RoutePointPicker;
import com.baidu.navisdk.ui.routeguide.subview.SearchArg;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Scanner;

public class BNPoiSearcher extends BNSubject {
	private static final BNPoiSearcher INSTANCE = new BNPoiSearcher();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BNPoiSearcherObserver observer;
	private final ArrayList<SearchPoi> places = new ArrayList<SearchPoi>();
	private final ArrayList<Integer> catalogs = new ArrayList<Integer>();
	private ArrayList<GeoPoint> bkgCache = new ArrayList<GeoPoint>();

	public static BNPoiSearcher getInstance() {
		return INSTANCE;
	}

	private BNPoiSearcher() {
		Scanner in = new Scanner(BNPoiSearcher.class.getResourceAsStream("poi.txt"), "UTF-8");
		while (in.hasNextLine()) {
			String[] f = in.nextLine().trim().split("\\s+", 4);
			if (f.length == 4 && !f[0].startsWith("#")) {
				SearchPoi poi = new SearchPoi();
				poi.mViewPoint = new GeoPoint(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
				poi.mName = f[3];
				places.add(poi);
				catalogs.add(Integer.decode("0x" + f[0]));
			}
		}
		in.close();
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

	public boolean asynSpaceSearchByCatalog(final int catalogId, final SearchCircle circle, final int maxCount,
			final int netMode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<SearchPoi> found = ((PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel"))
						.getPoiList();
				found.clear();
				for (int i = 0; i < places.size(); i++) {
					if (catalogs.get(i) == catalogId
							&& RoutePointPicker.metres(circle.mCenter, places.get(i).mViewPoint) <= circle.mRadius) {
						found.add(places.get(i));
					}
				}
				Collections.sort(found, new Comparator<SearchPoi>() {
					@Override
					public int compare(SearchPoi a, SearchPoi b) {
						return Double.compare(RoutePointPicker.metres(circle.mCenter, a.mViewPoint),
								RoutePointPicker.metres(circle.mCenter, b.mViewPoint));
					}
				});
				while (found.size() > maxCount) {
					found.remove(found.size() - 1);
				}
				SearchArg arg = new SearchArg();
				arg.mNetMode = netMode;
				arg.mPoiList = new ArrayList<SearchPoi>(found);
				if (observer != null) {
					observer.update(BNPoiSearcher.this, 3, 258, arg);
				}
			}
		});
		return true;
	}

	public void updateBkgCache(ArrayList<GeoPoint> points, int catalogIndex) {
		bkgCache = new ArrayList<GeoPoint>(points);
	}

	/** The places of the background layer, in the order they were given. */
	public ArrayList<GeoPoint> getBkgCache() {
		return bkgCache;
	}

	public void clearBkgCache() {
		bkgCache = new ArrayList<GeoPoint>();
	}
}
