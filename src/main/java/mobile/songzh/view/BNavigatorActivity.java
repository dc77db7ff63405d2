package mobile.songzh.view;

import android.app.Activity;

/**
 * 导航界面
 */
public class BNavigatorActivity extends Activity {
}
