/*
 * Opens Arttrip as Guide does, waits for its gallery to fill, then checks the first selection, the
 * picture shown and the intent a tap starts. It also checks that the language button switches the
 * names and its own background, and back again.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobile.songzh.widget.MyGallery;

@RunWith(RobolectricTestRunner.class)
public class ArttripTest extends ServerTest {

	/** Arttrip as Guide opens it, once its works are in the gallery. */
	static Arttrip loaded() throws Exception {
		Arttrip a = openFromGuide(Arttrip.class, 11);
		final MyGallery gallery = (MyGallery) a.findViewById(R.id.arttrip_gallery);
		// Loading is asynchronous, so the test polls until the adapter exists and holds five
		// works.
		waitUntil(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 5);
		return a;
	}

	/** The intent a tap on the gallery's work starts. */
	static Intent tap(Arttrip a, int position) {
		MyGallery gallery = (MyGallery) a.findViewById(R.id.arttrip_gallery);
		// Gets the item's view from the adapter and clicks it with the position as id, then reads
		// the intent Robolectric recorded.
		gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	private static String name(MyGallery gallery, int position) {
		return ((Map<?, ?>) gallery.getAdapter().getItem(position)).get("name").toString();
	}

	@Test
	public void loadsTheWorksOpensOneAndSwitchesLanguage() throws Exception {
		Arttrip a = loaded();
		final MyGallery gallery = (MyGallery) a.findViewById(R.id.arttrip_gallery);
		// The gallery starts on position 1, not 0.
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("宋庄艺术之旅1", name(gallery, 0));
		waitUntil(() -> showsPicture((ImageView) gallery.getSelectedView(), "/img/art.png"));

		Intent intent = tap(a, 2);
		assertEquals(TravesImagePager.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("Position", -1));
		assertEquals("Arttrip", intent.getStringExtra("type"));
		// The whole list goes along as JSON in "result", so the pager receives all five works.
		assertEquals(5, new JSONObject(intent.getStringExtra("result")).getJSONArray("artList").length());

		View language = a.findViewById(R.id.button_arttrip_language);
		language.performClick();
		// Each switch is asynchronous too, so the test waits for the first name to change before
		// checking the button.
		waitUntil(() -> name(gallery, 0).equals("Songzhuang Art Trip 1"));
		assertEquals(R.drawable.translation_cn, background(language));
		assertTrue(tap(a, 0).getStringExtra("result").contains("Songzhuang Art Trip 1"));
		language.performClick();
		waitUntil(() -> name(gallery, 0).equals("宋庄艺术之旅1"));
		assertEquals(R.drawable.translation, background(language));
	}
}
