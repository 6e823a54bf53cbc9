/*
 * Asks the media scanner to index a list of paths. The constructor connects, and once connected
 * the static scanFile is issued with this object as the completion listener.
 */
package com.obletix.help;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MultiMediaScanner implements
		MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection mMs;
	private String[] mToBeScannedArray;
	private Context mContext;

	public MultiMediaScanner(Context context, String[] toBeScanned) {

		mContext = context;
		mToBeScannedArray = toBeScanned;
		mMs = new MediaScannerConnection(context, this);
		mMs.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		MediaScannerConnection.scanFile(mContext, mToBeScannedArray, null,
				this);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {

		// Runs once for each scanned path, so disconnect is called once per path.
		mMs.disconnect();
	}
}
