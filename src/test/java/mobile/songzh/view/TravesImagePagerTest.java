/*
 * Checks that the image pager opens on the work it is given and shows that work's name, details
 * and intro. It also checks that each page loads its picture and that the texts follow the current
 * page. Two ways in are covered: an intent from ArttripTest's list tapped at index 2, and a
 * hand-built intent carrying an artistInfo reply with type "Celebrity".
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobile.songzh.network.HttpsUtils;
import mobile.songzh.network.MyObject;
import mobile.songzh.widget.DragImageView;

@RunWith(RobolectricTestRunner.class)
public class TravesImagePagerTest extends ServerTest {

	/** Name, author/price/place and intro shown under the pager. */
	private static void assertShows(TravesImagePager p, String name, String author, String price, String place,
			String intro) {
		assertEquals(name, text(p, R.id.textview_arttrippic_01));
		// The second text joins author, estimated price and place with fixed labels and newlines,
		// e.g. "作者：王铸\n估价：9000\n展出位置：小堡村".
		assertEquals("作者：" + author + "\n估价：" + price + "\n展出位置：" + place, text(p, R.id.textview_arttrippic_02));
		assertEquals(intro, text(p, R.id.textview_arttrippic_03));
	}

	@Test
	public void showsTheTappedWorkAndFollowsThePage() throws Exception {
		Intent intent = ArttripTest.tap(ArttripTest.loaded(), 2);
		TravesImagePager p = Robolectric.buildActivity(TravesImagePager.class, intent).setup().get();
		final ViewPager pager = (ViewPager) p.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		// The tapped index 2 is the current item, which is the third work, "宋庄艺术之旅3".
		assertEquals(2, pager.getCurrentItem());
		assertShows(p, "宋庄艺术之旅3", "王铸", "9000", "小堡村", "小堡村街头公共艺术作品。");
		// Only the pages the pager has created as child views are checked, not all five.
		for (int i = 0; i < pager.getChildCount(); i++) {
			final ImageView image = (DragImageView) pager.getChildAt(i).findViewById(R.id.image);
			waitUntil(() -> showsPicture(image, "/img/art.png"));
		}
		// Passing false turns off smooth scrolling, so the page changes at once and the texts can
		// be asserted straight after.
		pager.setCurrentItem(3, false);
		assertShows(p, "宋庄艺术之旅4", "陈墨", "12000", "小堡村", "小堡村街头公共艺术作品。");
	}

	@Test
	public void readsTheCelebrityKeyNames() throws Exception {
		// 名人详情页点作品时传的 result 就是 artistInfo 的回答
		final HttpsUtils http = new HttpsUtils();
		MyObject message = new MyObject();
		message.setMessage("{\"id\":\"3001\"}");
		message.setUrl("/message/artistInfo");
		http.connection(message);
		// Blocks until getHttpConnectState returns 3, so getResult is read only after that.
		waitUntil(() -> http.getHttpConnectState() == 3);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravesImagePager.class);
		intent.putExtra("Position", 1);
		intent.putExtra("result", http.getResult());
		intent.putExtra("type", "Celebrity");

		TravesImagePager p = Robolectric.buildActivity(TravesImagePager.class, intent).setup().get();
		ViewPager pager = (ViewPager) p.findViewById(R.id.pager);
		// Position 1 picks the second work of the reply, so its texts come before the switch back
		// to 0.
		assertEquals(1, pager.getCurrentItem());
		assertShows(p, "作品1-2", "方明", "6500", "个人工作室", "综合材料，2013年。");
		final ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.image);
		waitUntil(() -> showsPicture(image, "/img/art.png"));
		pager.setCurrentItem(0, false);
		assertShows(p, "作品1-1", "方明", "11000", "宋庄美术馆", "布面油画，2012年。");
	}
}
