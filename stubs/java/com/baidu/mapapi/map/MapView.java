/*
 * Stand-in for the Baidu map SDK's MapView (the SDK can't be had here): a plain view group, inflatable from XML,
 * that draws no tiles. It keeps a centre and a zoom (set through its MapController), draws the markers of its
 * overlays' items, places child views added with MapView.LayoutParams at their point, and turns taps into the
 * overlays' onTap calls.
 *
 * Projection (flat, no Mercator, north up): at zoom z one micro-degree is s = 2^(z - 20) pixels, so
 *   x = width / 2  + (lonE6 - centreLonE6) * s
 *   y = height / 2 - (latE6 - centreLatE6) * s
 * (zoom 16: one degree is 62500 pixels). fromPixels is the inverse, rounded to whole micro-degrees.
 *
 * A marker is drawn at its intrinsic size with its bottom centre on the item's point. A child's align is a
 * Gravity value telling which part of the child sits on its point (TOP_LEFT: its top-left corner,
 * BOTTOM_CENTER: the middle of its bottom edge); a child with a null point, or with plain ViewGroup
 * layout params, has its top-left corner at (0, 0).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final String KEY_LAT = "com.baidu.mapapi.map.MapView.centerLatE6";
	private static final String KEY_LON = "com.baidu.mapapi.map.MapView.centerLonE6";
	private static final String KEY_ZOOM = "com.baidu.mapapi.map.MapView.zoom";

	private final MapController controller = new MapController(this);
	private final List<ItemizedOverlay<?>> overlays = new ArrayList<ItemizedOverlay<?>>();
	private float downX;
	private float downY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	/** The live list of overlays, drawn in order (the last on top). */
	public List<ItemizedOverlay<?>> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_LAT, controller.center.getLatitudeE6());
		outState.putInt(KEY_LON, controller.center.getLongitudeE6());
		outState.putInt(KEY_ZOOM, controller.zoom);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState.containsKey(KEY_ZOOM)) {
			controller.setCenter(new GeoPoint(savedInstanceState.getInt(KEY_LAT), savedInstanceState.getInt(KEY_LON)));
			controller.setZoom(savedInstanceState.getInt(KEY_ZOOM));
		}
	}

	/** Pixels per micro-degree at the current zoom. */
	private double scale() {
		return Math.pow(2, controller.zoom - 20);
	}

	/** Where {@code point} is drawn, in this view's pixels. */
	public Point toPixels(GeoPoint point) {
		GeoPoint center = controller.center;
		return new Point(
				getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) * scale()),
				getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) * scale()));
	}

	/** The point drawn at pixel (x, y). */
	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = controller.center;
		return new GeoPoint(
				center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) / scale()),
				center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) / scale()));
	}

	/** Sets the bounds of item {@code index}'s marker where it is drawn and returns it, or null if it has none. */
	private Drawable placeMarker(ItemizedOverlay<?> overlay, int index) {
		OverlayItem item = overlay.items.get(index);
		Drawable marker = item.getMarker() != null ? item.getMarker() : overlay.defaultMarker;
		if (marker != null) {
			Point p = toPixels(item.getPoint());
			int left = p.x - marker.getIntrinsicWidth() / 2;
			marker.setBounds(left, p.y - marker.getIntrinsicHeight(), left + marker.getIntrinsicWidth(), p.y);
		}
		return marker;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (ItemizedOverlay<?> overlay : overlays) {
			for (int i = 0; i < overlay.items.size(); i++) {
				Drawable marker = placeMarker(overlay, i);
				if (marker != null) {
					marker.draw(canvas);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!controller.clickEnabled) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				tap((int) event.getX(), (int) event.getY());
			}
		}
		return true;
	}

	/** A tap on a marker (the topmost first) goes to its overlay's onTap(index); elsewhere to every overlay's onTap(point). */
	private void tap(int x, int y) {
		for (int o = overlays.size() - 1; o >= 0; o--) {
			ItemizedOverlay<?> overlay = overlays.get(o);
			for (int i = overlay.items.size() - 1; i >= 0; i--) {
				Drawable marker = placeMarker(overlay, i);
				if (marker != null && marker.getBounds().contains(x, y)) {
					overlay.onTap(i);
					return;
				}
			}
		}
		GeoPoint point = fromPixels(x, y);
		for (int o = 0; o < overlays.size(); o++) {
			overlays.get(o).onTap(point, this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).point != null) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				Point p = toPixels(params.point);
				x = p.x;
				y = p.y;
				switch (params.align & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					x -= w / 2;
					break;
				case Gravity.RIGHT:
					x -= w;
					break;
				}
				switch (params.align & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					y -= h / 2;
					break;
				case Gravity.BOTTOM:
					y -= h;
					break;
				}
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	/** Layout params of a child pinned to a map point; align is a Gravity value (see the top of this file). */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		final GeoPoint point;
		final int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}
}
