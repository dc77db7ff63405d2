package mobile.songzh.network;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import mobile.songzh.view.Login;
import mobile.songzh.view.R;

/**
 * Update dialog that shows a changelog, downloads an APK and then offers to install it. The first
 * OK press switches the layout to a progress view and runs downloadFile on a worker thread. That
 * thread reports each stage through sendMessage to the handler, which updates the views on the
 * thread that built the dialog. Once DOWNLOAD_OK arrives, the same OK button opens the package
 * installer on filePath. show resets the flags, so each time the dialog is shown it starts again
 * at the download step.
 */
public class DownloadDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private static final String TAG = "IndexActivity";
	private Button bt;
	private Button qx;
	private Button next_button;
	/**
	 * Set true by show, and cleared once the download has been started, so OK can start only one
	 * download per showing.
	 */
	private boolean isClick = false;
	/**
	 * Set only by the handler on DOWNLOAD_OK. From then on, OK installs instead of downloading.
	 */
	private boolean downloadOk = false;
	private ProgressBar pb;
	private TextView percentText;
	private TextView sizeText;
	private TextView changelogText;
	private ScrollView sl;
	private RelativeLayout layout;
	private String url = null;
	private String changelog = null;
	private String needupdate = null;
	// 下载文件存放的路径
	private String filePath;

	private TextView title_textView;
	// 文件的大小和己下载的大小
	int fileSize = 0;
	int downloadSize = 0;

	// 这些字段标识下载任务的各个状态

	private static final int DOWNLOAD_PREPARE = 0;
	private static final int DOWNLOAD_WORK = 1;
	private static final int DOWNLOAD_OK = 2;
	private static final int DOWNLOAD_ERROR = 3;

	public DownloadDialog(Context context, String url, String changelog,
			String needupdate) {
		super(context, R.style.dialog);
		mContext = context;
		this.url = url;
		this.changelog = changelog;
		this.needupdate = needupdate;
		this.filePath = FileUtil.getPath(mContext, url);
	}

	public void cancel() {
		super.cancel();
	}

	private void downloadFile() {
		System.out.println("APK下载地址" + this.url);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL u = new URL(this.url);
			URLConnection conn = u.openConnection();
			is = conn.getInputStream();
			// getContentLength returns -1 when the server sends no length. The check below then
			// reports an error, because the progress bar needs a known maximum.
			fileSize = conn.getContentLength();
			if (fileSize < 1 || is == null) {
				sendMessage(DOWNLOAD_ERROR);
				return;
			}

			// Sent before any bytes are written, so the handler sets the progress bar maximum
			// before the first progress update arrives.
			sendMessage(DOWNLOAD_PREPARE);
			fos = new FileOutputStream(filePath);
			byte[] bytes = new byte[1024];
			while (true) {
				int len = is.read(bytes);
				if (len == -1) {
					break;
				}
				fos.write(bytes, 0, len);
				fos.flush();
				downloadSize += len;
				// One message per chunk of up to 1024 bytes, so a 1 MB file posts about 1000
				// progress updates.
				sendMessage(DOWNLOAD_WORK);
			}
			sendMessage(DOWNLOAD_OK);
			is.close();
			fos.close();
		} catch (Exception e) {
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		} finally {
			// 下载中途出错或长度不对时也关闭两个流
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String getFilePath() {
		return this.filePath;
	}

	private void init() {
		bt = (Button) findViewById(R.id.dialog_search_okbut);
		qx = (Button) findViewById(R.id.dialog_search_cancelbut);
		next_button=(Button) findViewById(R.id.dialog_search_next);
		bt.setOnClickListener(this);
		qx.setOnClickListener(this);
		next_button.setOnClickListener(this);
		percentText = (TextView) findViewById(R.id.down_tv);
		sizeText = (TextView) findViewById(R.id.dialog_textView);
		changelogText = (TextView) findViewById(R.id.updatedialog_message);
		sl = (ScrollView) findViewById(R.id.updatedialog_scroll);
		pb = (ProgressBar) findViewById(R.id.dialog_progress);
		layout = (RelativeLayout) findViewById(R.id.updialog_relativelayout);
		title_textView = (TextView) findViewById(R.id.dialog_update_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_search_okbut:
			// isClick is cleared here and downloadOk is only set later by the handler, so a single
			// press never both starts and installs.
			if (isClick) {
				layout.setVisibility(View.VISIBLE);
				sizeText.setVisibility(View.VISIBLE);
				next_button.setVisibility(View.VISIBLE);
				changelogText.setVisibility(View.GONE);
				sl.setVisibility(View.GONE);
				title_textView.setText("正在升级…");
				bt.setVisibility(View.GONE);
				qx.setVisibility(View.GONE);
				Thread thread = new Thread(new Runnable() {
					public void run() {
						// 在子线程中下载apk文件
						downloadFile();
					}
				});
				thread.start();
				isClick = false;

			}
			if (downloadOk) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Points the installer at the downloaded file. The MIME type selects the package
				// installer.
				intent.setDataAndType(Uri.fromFile(new File(getFilePath())),
						"application/vnd.android.package-archive");
				mContext.startActivity(intent);
				this.cancel();
			}

			break;
		case R.id.dialog_search_next:
			this.cancel();
			// A needupdate value of "2" also finishes the login activity, so closing the dialog
			// leaves the app instead of continuing.
			if (needupdate != null && needupdate.equals("2")) {
				Login.myaActivity.finish();
			}
			break;
		case R.id.dialog_search_cancelbut:
			this.cancel();
			if (needupdate != null && needupdate.equals("2")) {
				Login.myaActivity.finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatedialog);
		init();

		// Without a changelog, the text view keeps whatever the layout sets.
		if (changelog != null) {
			changelogText.setText(changelog);
		}

	}

	// 根据下载状态更新界面
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case DOWNLOAD_PREPARE: // 下载前设置进度条最大值;
				pb.setVisibility(View.VISIBLE);
				pb.setMax(fileSize);
				break;
			case DOWNLOAD_WORK: // 显示进度
				pb.setProgress(downloadSize);
				// Integer percentage that rounds down: 512000 of 1024000 bytes gives 51200000 /
				// 1024000 = 50.
				int percent = (downloadSize * 100) / fileSize;
				percentText.setText("已下载：" + percent + "%");
				sizeText.setText(FileUtil.FormetFileSize(downloadSize) + "/"
						+ FileUtil.FormetFileSize(fileSize));
				break;
			case DOWNLOAD_OK: // 下载完成
				downloadOk = true;
				bt.setVisibility(View.VISIBLE);
				next_button.setVisibility(View.GONE);
				qx.setVisibility(View.VISIBLE);
				bt.setText("安 装");
				qx.setText("取 消");
				title_textView.setText("下载完成");
				downloadSize = 0;
				fileSize = 0;
				break;
			case DOWNLOAD_ERROR: // 下载出错
				downloadSize = 0;
				fileSize = 0;
				Toast.makeText(mContext, "下载失败，请检查网络设置～", Toast.LENGTH_SHORT)
						.show();
				// An error closes the dialog right away, so the user has to reopen it to try
				// again.
				DownloadDialog.this.cancel();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 发送消息
	private void sendMessage(int what) {
		// Only the what code is sent; the handler reads the sizes from the shared fields.
		Message m = new Message();
		m.what = what;
		handler.sendMessage(m);
	}

	public void show() {
		isClick = true;
		downloadOk = false;
		super.show();
	}

}
