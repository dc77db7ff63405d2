/*
 * Runs Share's bind-then-post flow once per site through one routine, bindAndPost. The site in the
 * "share" extra decides the icon shown and the preference key the access token is kept under. The
 * post button stays disabled until binding succeeds, and an empty text is refused with a toast
 * before the real post reports success.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import mobile.songzh.util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ServerTest {

	/** Share as the place, celebrity and life screens open it. */
	private static Share share(String site) {
		// The site travels in a Bundle under "share"; the tests pass "sina" or "tx".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Share.class);
		Bundle bundle = new Bundle();
		bundle.putString("share", site);
		intent.putExtras(bundle);
		return Robolectric.buildActivity(Share.class, intent).setup().get();
	}

	private static void bindAndPost(String site, String tokenKey, int icon) throws Exception {
		Share share = share(site);
		TextView state = (TextView) share.findViewById(R.id.share_auth_tx);
		// getCreatedFromResId tells which drawable resource the icon was loaded from, so each site
		// must show its own logo.
		assertEquals(icon, shadowOf(((ImageView) share.findViewById(R.id.imageview_share)).getDrawable())
				.getCreatedFromResId());
		assertEquals("未绑定", state.getText().toString());
		assertFalse(share.findViewById(R.id.button_share_ok).isEnabled());

		share.findViewById(R.id.button_share_auth).performClick();
		// idleMainLooper runs the work the auth click posted to the main thread; after it, the
		// label, the button and the stored token must all show the bind.
		ShadowLooper.idleMainLooper();
		assertEquals("已绑定", state.getText().toString());
		assertTrue(share.findViewById(R.id.button_share_ok).isEnabled());
		assertFalse(PreferenceUtil.getInstance(share).getString(tokenKey, "").isEmpty());

		// With no text the post is refused by a toast; only the second click, after text is
		// entered, posts, and its success toast arrives asynchronously.
		share.findViewById(R.id.button_share_ok).performClick();
		assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());
		((EditText) share.findViewById(R.id.editview_share)).setText("宋庄艺术节开幕了");
		share.findViewById(R.id.button_share_ok).performClick();
		waitUntil(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bindsToSinaAndPosts() throws Exception {
		bindAndPost("sina", "SINA_ACCESS_TOKEN", R.drawable.weibo_sina);
	}

	@Test
	public void bindsToTencentAndPosts() throws Exception {
		bindAndPost("tx", "TX_ACCESS_TOKEN", R.drawable.weibo_tengxun);
	}
}
