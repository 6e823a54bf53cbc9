/*
 * Has the media scanner index one file. The constructor connects, the connection callback scans
 * the file, and the completion callback disconnects.
 */
package com.obletix.help;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class SingleMediaScanner implements
		MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection mMs;
	private File mFile;

	/**
	 * Connecting here is what starts the scan of the one file.
	 */
	public SingleMediaScanner(Context context, File f) {

		mFile = f;
		mMs = new MediaScannerConnection(context, this);
		mMs.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		mMs.scanFile(mFile.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {

		mMs.disconnect();
	}
}
