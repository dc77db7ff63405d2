/*
 * Holds the location service permission name as a string constant.
 */
package mobile.songzh.view;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
