/*
 * Stand-in for the phone's media provider, which the host (Robolectric) lacks. Android hands a camera's file:
 * output to the provider's scanner when the camera is started; this one gives the file's own uri back. It holds
 * no pictures, so a query finds no rows. The host registers it for MediaStore.AUTHORITY
 * (Robolectric.setupContentProvider).
 */
package mobile.songzh.camera;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class MediaScanner extends ContentProvider {
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	public boolean onCreate() { return true; }
	public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
	public String getType(Uri u) { return null; }
	public Uri insert(Uri u, ContentValues v) { return null; }
	public int delete(Uri u, String s, String[] a) { return 0; }
	public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
