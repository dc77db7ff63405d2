/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay (the SDK can't be had here): a list of items that
 * MapView draws (each with its own marker, else the default marker) and whose taps it reports here.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> {
	final Drawable defaultMarker;
	final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	/** Called by MapView when the marker of item {@code index} is tapped. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Called by MapView when the map is tapped away from every marker. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	public int size() {
		return items.size();
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public void removeAll() {
		items.clear();
	}

	public void addItem(List<Item> items) {
		this.items.addAll(items);
	}

	public void addItem(Item item) {
		items.add(item);
	}
}
