/*
 * Describes one file to upload: a MIME type guessed from its name, or application/octet-stream
 * when none is known, and an input stream opened at construction, which stays null if the file
 * can't be opened.
 */
package mobile.songzh.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * 上传的文件
 */
public class FormFile {
	private File file;
	private InputStream inStream;
	private byte[] data = new byte[0];
	private String contentType;

	public FormFile(File file) {
		this.file = file;
		String type = URLConnection.guessContentTypeFromName(file.getName());
		contentType = type == null ? "application/octet-stream" : type;
		try {
			// Nothing in this class closes the stream; whoever reads getInStream owns it.
			inStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public File getFile() {
		return file;
	}

	/** 文件的输入流，文件不存在时为null */
	public InputStream getInStream() {
		return inStream;
	}

	/** 文件不存在时上传的数据 */
	public byte[] getData() {
		return data;
	}

	public String getContentType() {
		return contentType;
	}
}
