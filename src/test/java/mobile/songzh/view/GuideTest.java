/*
 * Opens Guide from MainTab's third tab without a server. For each of the twelve grid items, it
 * checks the label and icon, taps the item, and checks the started screen and the exact set of
 * string extras it receives. TEXTS, IMAGES, SCREENS and EXTRAS are index-aligned with the grid
 * positions.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	private static final String[] TEXTS = { "宋庄简介", "艺术节", "宋庄名人", "宋庄大事记", "宋庄快讯", "宋庄场馆",
			"宋庄食尚", "宋庄生活", "宋庄乐购", "出行指南", "宋庄客栈", "艺术之旅" };
	/**
	 * Icons are not in numeric order; each entry must match the position shown.
	 */
	private static final int[] IMAGES = { R.drawable.travel_icon1, R.drawable.travel_icon3,
			R.drawable.travel_icon2, R.drawable.travel_icon12, R.drawable.travel_icon4,
			R.drawable.travel_icon7, R.drawable.travel_icon5, R.drawable.travel_icon8,
			R.drawable.travel_icon9, R.drawable.travel_icon10, R.drawable.travel_icon6,
			R.drawable.travel_icon11 };
	private static final Class<?>[] SCREENS = { Introduce.class, Introduce.class, Celebrity.class,
			TravelNotes.class, NewsFlash.class, ShowPic.class, ShowPic.class, IifePic.class,
			Shopping.class, TravelGuide.class, ShowPic.class, Arttrip.class };
	/** The extras each item hands on: key, value, key, value. */
	private static final String[][] EXTRAS = { { "type", "Introduce" }, { "type", "Activity" }, {}, {}, {},
			{ "title", "艺术场馆", "id", "02" }, { "title", "宋庄食尚", "id", "03" }, {}, {}, {},
			{ "title", "宋庄客栈 ", "id", "04" }, {} };

	@Test
	public void showsTwelveItemsAndEachOpensItsScreen() {
		MainTab tab = Robolectric.buildActivity(MainTab.class).setup().get();
		// Guide is built from the intent MainTab's TAB_THREE spec holds, as the tab would start
		// it.
		Intent intent = shadowOf(shadowOf(tab.mth).getSpecByTag(MainTab.TAB_THREE)).getContentAsIntent();
		Guide guide = Robolectric.buildActivity(Guide.class, intent).setup().get();
		GridView grid = (GridView) guide.findViewById(R.id.gridView);
		assertEquals(12, grid.getAdapter().getCount());
		for (int i = 0; i < 12; i++) {
			// Passing null as convertView builds a fresh row for each position.
			View item = grid.getAdapter().getView(i, null, grid);
			assertEquals(TEXTS[i], ((TextView) item.findViewById(R.id.itemText)).getText().toString());
			assertEquals(IMAGES[i], shadowOf(((ImageView) item.findViewById(R.id.itemImage)).getDrawable())
					.getCreatedFromResId());

			grid.performItemClick(item, i, i);
			// Each tap's intent is consumed, so the next loop round sees only its own.
			Intent started = shadowOf(guide).getNextStartedActivity();
			assertEquals(SCREENS[i].getName(), started.getComponent().getClassName());
			// Missing extras count as zero, so an empty EXTRAS entry asserts that no extras were
			// sent at all.
			int extras = started.getExtras() == null ? 0 : started.getExtras().size();
			assertEquals(EXTRAS[i].length / 2, extras);
			for (int k = 0; k < EXTRAS[i].length; k += 2) {
				assertEquals(EXTRAS[i][k + 1], started.getStringExtra(EXTRAS[i][k]));
			}
		}
	}
}
