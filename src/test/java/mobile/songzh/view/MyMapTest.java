/*
 * Robolectric tests of MyMap against the server that ServerTest starts. Each test opens MyMap with
 * the intent held by MainTab's 地图 tab and waits until the place list has loaded and the MapView
 * has a width. The helpers read the map's single ItemizedOverlay. Each item's snippet begins with
 * the place id and "=", which is how shown and tapPlace find places, while ids filters the loaded
 * list by id prefix. The tests cover the marker for each type, the type buttons and keyword
 * search, the bubble and its Details link, and navigation that needs both a chosen place and a
 * location fix.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Gives the device a 600×1000 dp screen; tapPlace asserts that the tapped marker lies inside the
 * map view's bounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1000dp")
public class MyMapTest extends ServerTest {

	/** MyMap as MainTab's 地图 tab opens it, once the places are loaded and the map is laid out. */
	private static MyMap open() throws Exception {
		final MyMap map = Robolectric.buildActivity(MyMap.class, fromTab("地图")).setup().get();
		// Both conditions are needed: list is only set once the places have loaded, and toPixels
		// and taps are only meaningful after layout gives the map a width.
		waitUntil(() -> map.list != null && mapView(map).getWidth() > 0);
		return map;
	}

	private static MapView mapView(MyMap map) {
		return (MapView) map.findViewById(R.id.bmapView);
	}

	private static ItemizedOverlay<?> overlay(MyMap map) {
		// Asserts exactly one overlay on every call, so a filter or search must replace the
		// overlay's items rather than add a second overlay.
		assertEquals(1, mapView(map).getOverlays().size());
		return mapView(map).getOverlays().get(0);
	}

	/** The ids of the places on the map (the first part of each item's snippet). */
	private static List<String> shown(MyMap map) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < overlay(map).size(); i++) {
			// Takes the text before the first "=", so the snippet "2001=..." yields "2001".
			ids.add(overlay(map).getItem(i).getSnippet().split("=")[0]);
		}
		return ids;
	}

	/** The ids of the places the server has whose id starts with one of the prefixes. */
	private static List<String> ids(MyMap map, String... prefixes) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < map.list.size(); i++) {
			// An id is added once for each prefix it matches, so ids(map, "") returns every id in
			// list order.
			String id = map.list.get(i).get("id").toString();
			for (String prefix : prefixes) {
				if (id.startsWith(prefix)) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	/** Taps the marker of the place with this id; returns where. */
	private static Point tapPlace(MyMap map, String id) {
		ItemizedOverlay<?> overlay = overlay(map);
		for (int i = 0; i < overlay.size(); i++) {
			// Matching on id + "=" keeps "2001" from matching a longer id that merely starts with
			// it.
			if (overlay.getItem(i).getSnippet().startsWith(id + "=")) {
				Point p = mapView(map).toPixels(overlay.getItem(i).getPoint());
				assertTrue(p.x > 0 && p.x < mapView(map).getWidth() && p.y > 0 && p.y < mapView(map).getHeight());
				// Taps 10 px above the projected point but returns the point itself, which the
				// bubble test compares with the bubble's bottom edge.
				tap(mapView(map), p.x, p.y - 10);
				return p;
			}
		}
		throw new AssertionError("no place " + id);
	}

	@Test
	public void showsEveryPlaceWithTheMarkerOfItsType() throws Exception {
		MyMap map = open();
		// The server supplies 33 places, and the overlay must show all of them in list order.
		assertEquals(33, map.list.size());
		assertEquals(ids(map, ""), shown(map));
		ItemizedOverlay<?> overlay = overlay(map);
		for (int i = 0; i < overlay.size(); i++) {
			OverlayItem item = overlay.getItem(i);
			String id = item.getSnippet().split("=")[0];
			Drawable marker = item.getMarker();
			if (id.startsWith("5")) {
				assertNull(id, marker); // 05 has no marker of its own: the overlay's default map_click2
				continue;
			}
			// The marker is chosen by the first digit of the id, with 2002 as its own case. For
			// example, "3xxx" gives '3' − '0' = 3, which is map_click3, while "2002" gives
			// map_click7. Table slots 0, 1 and 5 hold 0 and are never reached for the server's
			// ids.
			int expected = id.equals("2002") ? R.drawable.map_click7
					: new int[] { 0, 0, R.drawable.map_click2, R.drawable.map_click3, R.drawable.map_click4, 0,
							R.drawable.map_click6 }[id.charAt(0) - '0'];
			assertEquals(id, expected, shadowOf(marker).getCreatedFromResId());
		}
	}

	@Test
	public void typeButtonsAndSearchKeepTheirPlaces() throws Exception {
		MyMap map = open();
		// Each button is paired with the type digit at the same index, and clicking it must leave
		// only ids starting with that digit. button_map_01 then restores every place.
		int[] buttons = { R.id.button_map_02, R.id.button_map_03, R.id.button_map_04, R.id.button_map_06 };
		String[] types = { "2", "3", "4", "6" };
		for (int i = 0; i < buttons.length; i++) {
			map.findViewById(buttons[i]).performClick();
			assertEquals(ids(map, types[i]), shown(map));
		}
		map.findViewById(R.id.button_map_01).performClick();
		assertEquals(ids(map, ""), shown(map));

		// The search bar starts hidden, and button_map_search toggles it on and off.
		View bar = map.findViewById(R.id.relativeLayout_map);
		assertEquals(View.GONE, bar.getVisibility());
		map.findViewById(R.id.button_map_search).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		EditText keyword = (EditText) map.findViewById(R.id.editText_search_keyword);
		keyword.setText("美术馆");
		map.findViewById(R.id.button_search).performClick();
		// "美术馆" must leave exactly 2001, 2003 and 2006. The keyword "05" must leave the places
		// whose ids start with 5.
		assertEquals(Arrays.asList("2001", "2003", "2006"), shown(map));
		keyword.setText("05");
		map.findViewById(R.id.button_search).performClick();
		assertEquals(ids(map, "5"), shown(map));
		map.findViewById(R.id.button_map_search).performClick();
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void markerShowsTheBubbleWhichOpensDetails() throws Exception {
		final MyMap map = open();
		final View bubble = map.findViewById(R.id.relativeLayout_popview);
		assertEquals(View.GONE, bubble.getVisibility());
		Point marker = tapPlace(map, "2001");
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("宋庄美术馆", text(map, R.id.textview_mappop_01));
		// The second line of the bubble shows 17 for place 2001.
		assertEquals("17", text(map, R.id.textview_mappop_02));
		final ImageView picture = (ImageView) map.findViewById(R.id.imageview_mappop_head);
		// Waits until the bubble picture has been replaced by something other than the loading
		// placeholder.
		waitUntil(() -> picture.getDrawable() != null
				&& shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.bg_pic_loading_x);
		// the bubble stands on the marker
		waitUntil(() -> !bubble.isLayoutRequested());
		assertEquals(marker.y, bubble.getBottom());
		// The bubble is centred on the marker's x; a 1 px tolerance covers integer halving of left
		// + right.
		assertEquals(marker.x, (bubble.getLeft() + bubble.getRight()) / 2, 1);

		// Tapping the bubble's centre must start Details for the place that was tapped.
		tap(mapView(map), (bubble.getLeft() + bubble.getRight()) / 2, (bubble.getTop() + bubble.getBottom()) / 2);
		assertIdAndName(started(map, Details.class), "2001", "宋庄美术馆");

		// A tap near the corner, away from every marker, hides the bubble and clears the choice,
		// so navigation toasts again.
		tap(mapView(map), 5, 5);
		assertEquals(View.GONE, bubble.getVisibility());
		map.findViewById(R.id.button_map_navigation).performClick();
		assertEquals("请先选择您要去的地方", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void navigatesFromThePositionToTheChosenPlace() throws Exception {
		MyMap map = open();
		map.findViewById(R.id.button_map_navigation).performClick();
		assertEquals("请先选择您要去的地方", ShadowToast.getTextOfLatestToast());
		tapPlace(map, "2001");
		map.findViewById(R.id.button_map_navigation).performClick();
		// A place is chosen but no position is known yet, so nothing may start.
		assertNull(shadowOf(map).getNextStartedActivity()); // no position yet

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9600);
		here.setLongitude(116.7100);
		LocationManager manager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Advances the looper 2 s so that the location set above is reported to MyMap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the next report
		map.findViewById(R.id.button_map_navigation).performClick();
		Bundle params = started(map, BNavigatorActivity.class).getExtras();
		// The extras carry longitude as x and latitude as y. The end point is place 2001's
		// position from the server.
		assertEquals(116.7100, params.getDouble("start_x"), 1e-9);
		assertEquals(39.9600, params.getDouble("start_y"), 1e-9);
		assertEquals(116.7230, params.getDouble("end_x"), 1e-6);
		assertEquals(39.9540, params.getDouble("end_y"), 1e-6);
	}
}
