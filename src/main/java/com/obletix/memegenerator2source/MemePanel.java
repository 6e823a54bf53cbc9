/*
 * A custom Android View that builds a meme image and shows it scaled into the view. It loads a
 * base picture from app assets, from the app's files directory or from a bitmap the caller
 * supplies, rotates it, pads it with a black border and draws up to ten outlined captions onto it.
 * Each onDraw rebuilds the picture through getBitmap, which fits it with izracunajKvadrat (setting
 * razmerje and extraLeviZamik) and lays out the captions held in textLocations. When setSaveFile
 * has armed a save, onDraw then writes a JPEG and reports 1 or 0 to the GeneratorActivity
 * callback. Slots 0 and 1 are mirrored in per-field copies such as textTop and fontSzeTop, which
 * updateTextData pushes back into those slots before every render.
 */
package com.obletix.memegenerator2source;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obletix.help.DpiHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.SingleMediaScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MemePanel extends View {
	private static final String TAG_drawText = "drawText";

	/**
	 * drawTextInRect divides the bitmap width by this value to get the starting font size, so an
	 * 800 px wide bitmap starts at 80.
	 */
	private static final float fonSizeDelilnik = 10f;
	/**
	 * drawText sets outline thickness to fontSize * outlineSize / outlineMultiplier; for example,
	 * font 80 with outline size 2 gives 8.
	 */
	public static final float outlineMultiplier = 20f;
	private static final int fontSzeMutiplier4 = 4;
	private static final int fontSzeMutiplier8 = 8;
	/**
	 * This is the base horizontal margin, in pixels, taken off a caption's width;
	 * calculateReduceTextWidthRel scales it into reduceTextWidthRel for each 1024 px of bitmap
	 * width.
	 */
	private static final int reduceTextWidthAbs = 6;
	private int reduceTextWidthRel = reduceTextWidthAbs;

	public static final String String_space = " ";
	public static final String String_double_space = "  ";

	/**
	 * These sub-folders are appended to the external storage root by addSubFoldersToPath and
	 * copySharedToGallery.
	 */
	public static final String cropSubFolder = "/Memes/Croped/";
	public static final String storeSubFolder = "/Memes/";
	public static final String shareCacheSubFolder = "/memessharedcache/";
	public static final String shareSubFolder = "/Memes/Memes Shared/";
	public static final String shareHindeSubFolder = "/Memes/.memeshared/";
	private Paint paint;
	/**
	 * These hold the height and width of the last built bitmap, border included; default caption
	 * positions in initTextData and addCaption come from them.
	 */
	private int visinaSlikeField;
	private int sirinaSlikeField;
	/**
	 * The font array is static, so it is shared by every instance and reloaded by each
	 * constructor; a caption's fontType is an index into it.
	 */
	public static Typeface[] fontsArray;
	public static String internalFilenameCrop = "ZomboImageCrop.jpg";
	/**
	 * storeFlieInternal assigns this name in its timestamped branch.
	 */
	public static String internalFilename = "";
	public static String noMediaFileName = ".nomedia";
	/**
	 * These are minimum paddings in pixels; initTextData scales them by image height / 400 and
	 * never lets them drop below these values.
	 */
	public static float paddingTop = 4;
	public static float paddingBottom = 14;
	/**
	 * The base image is decoded once and cached here, and every later render reuses it until
	 * destroy recycles it and sets it to null.
	 */
	private Bitmap bitmapFromStream;
	private String fullFileName;
	private File lastFile;
	/**
	 * onDraw and addSubFoldersToPath read this value: 3 selects storeFlieInternal, 1 selects the
	 * share path, and any other value selects storeFlie.
	 */
	private int shareSaveCropIntSwitch;
	private int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	private Bitmap moveIcon;
	private boolean isFbMsgVersion = false;
	boolean sendErrorMode = false;
	private int fontSzeTop = 2;
	private int fontSzeBottom = 2;
	private int outlineSzeTop = 2;
	private int outlineSzeBottom = 2;
	private boolean upperCaseTop = true;
	private boolean upperCaseBottom = true;
	private boolean lockPosTop = false;
	private boolean lockPosBottom = false;
	private int fontTop = 0;
	private int fontBottom = 0;
	private int colorInTop = Color.WHITE;
	private int colorInBottom = Color.WHITE;
	private int colorOutTop = Color.BLACK;
	private int colorOutBottom = Color.BLACK;
	private float widthTop = 100;
	private float widthBottom = 100;
	private int maxLinesTop = 2;
	private int maxLinesBottom = 2;
	private boolean checkFontSize = true;
	private String textTop = "";
	private String textBottom = "";
	private String bitmapName = null;
	private boolean bitmapFromInternal = false;
	private boolean customMeme = false;
	private Bitmap customBitmap = null;
	private boolean saveFile = false;
	private GeneratorActivity callBackActivity = null;
	private String fileName = null;
	private int rotateAngle = 0;
	private Bitmap bitmapPanel = null;
	private boolean running = true;
	/**
	 * These are border percentages per side; getBitmap adds twice the percentage of the rotated
	 * width or height in total.
	 */
	private int addBorderVertical = 0;
	private int addBorderHorizontal = 0;
	/**
	 * These hold the last touch position converted into bitmap pixel coordinates by onTouchEvent.
	 */
	private float mLastX = 0f;
	private float mLastY = 0f;
	/**
	 * This is the view x, in view pixels, where the bitmap's left edge is drawn; it is taken from
	 * izracunajKvadrat's result in getBitmap.
	 */
	private float extraLeviZamik = 0f;
	/**
	 * This is the number of bitmap pixels per view pixel; izracunajKvadrat sets it and touch and
	 * icon code use it to convert between the two spaces.
	 */
	private double razmerje = 1;
	private boolean isTextMovingMode = false;
	private boolean isTextHasMoved = false;
	/**
	 * The array has ten caption slots: 0 is the top caption, 1 the bottom one and 2 to 9 are added
	 * captions. A null slot means no caption there.
	 */
	private MemePanelTextData[] textLocations = new MemePanelTextData[10];
	private MemePanelTextData[] textLocationsRestore = new MemePanelTextData[10];
	/**
	 * A value of -1 means no caption is being dragged; otherwise it is the slot index chosen by
	 * checkIfInTextRect.
	 */
	private int movingTextIndex = -1;
	/**
	 * These store the dragged caption's startX/startY at touch-down; moveTextRect adds the
	 * finger's offset to them.
	 */
	private float handleStartX = 0f;
	private float handleStartY = 0f;
	/**
	 * While this is true, the next getBitmap rebuilds slots 0 and 1 from defaults through
	 * initTextData instead of only refreshing them.
	 */
	private boolean isFirstRender = true;
	private boolean isFullHdScreen = false;
	private int screenSize = 0;
	private float sirinaMoveIkoneNormalized = 0;

	private int bitmapSizeField = 0;
	private Boolean isMgTool = false;
	private int addHorizontal = 0;
	private int addVertical = 0;
	private boolean saveSharedMemes = true;
	public boolean legacyShare = false;
	private int alignTop = 1;
	private int alignBottom = 1;

	public MemePanel(Context context, AttributeSet attr) {
		super(context, attr);
		// In a layout editor preview none of this runs, so paint stays null; onDraw then draws
		// nothing because no bitmap name or custom bitmap is set.
		if (!this.isInEditMode()) {
			setDrawingCacheEnabled(true);
			paint = new Paint();
			initFonts();
			isFirstRender = true;
			isFullHdScreen = DpiHelper.isScreenFullHd(context);
			screenSize = DpiHelper.getScreenSize(context);
			isMgTool = AppVersion.isMgTool(context);
			isFbMsgVersion = AppVersion.isFbMsgVersion(context);
			textTop = "";
			textBottom = "";
			saveSharedMemes = false;
			legacyShare = false;
		}
	}

	private void initFonts() {
		fontsArray = FontHelper.getFontsArray(getContext());
	}

	/**
	 * This creates fresh slots 0 and 1 from the mirror fields, centred horizontally. The top
	 * caption hangs down from the top padding, and the bottom caption sits on the bottom padding
	 * and grows upward (bottomToTop).
	 */
	private void initTextData(Canvas canvas) {
		Log.i("MemePanel", "initTextData");
		float height = visinaSlikeField;
		float startX = sirinaSlikeField / 2f;
		float startY = 0;

		// For a 1000 px tall image the paddings become 35 and 10 px. For a 200 px tall image they
		// would be 7 and 2 px, so the clamps below raise them to 14 and 4.
		float paddingBotom = height / 400f * paddingBottom;
		float paddingTop = height / 400f * MemePanel.paddingTop;
		if (paddingBotom < paddingBottom) {
			paddingBotom = paddingBottom;
		}
		if (paddingTop < MemePanel.paddingTop) {
			paddingTop = MemePanel.paddingTop;
		}

		MemePanelTextData memTextTop = new MemePanelTextData();
		memTextTop.startX = startX;
		memTextTop.startY = startY + paddingTop;
		memTextTop.bottomToTop = false;
		memTextTop.text = textTop;
		memTextTop.userUperCase = upperCaseTop;
		memTextTop.lockPosition = lockPosTop;
		memTextTop.fontType = fontTop;
		memTextTop.fontSize = fontSzeTop;
		memTextTop.outlineSize = outlineSzeTop;

		memTextTop.colorIn = colorInTop;
		memTextTop.colorOut = colorOutTop;
		memTextTop.width = widthTop;
		memTextTop.alignment = alignTop;
		memTextTop.maxLines = maxLinesTop;
		textLocations[0] = memTextTop;

		MemePanelTextData memTextBottom = new MemePanelTextData();
		memTextBottom.startX = startX;
		memTextBottom.startY = startY + height - paddingBotom;
		memTextBottom.bottomToTop = true;
		memTextBottom.text = textBottom;
		memTextBottom.userUperCase = upperCaseBottom;
		memTextBottom.lockPosition = lockPosBottom;
		memTextBottom.fontType = fontBottom;
		memTextBottom.fontSize = fontSzeBottom;
		memTextBottom.outlineSize = outlineSzeBottom;
		memTextBottom.colorIn = colorInBottom;
		memTextBottom.colorOut = colorOutBottom;
		memTextBottom.width = widthBottom;
		memTextBottom.alignment = alignBottom;
		memTextBottom.maxLines = maxLinesBottom;
		textLocations[1] = memTextBottom;
	}

	/**
	 * This refreshes slots 0 and 1 from the mirror fields but keeps their positions, so dragged
	 * captions stay where they are. getBitmap calls it only after checking that both slots exist.
	 */
	private void updateTextData() {
		MemePanelTextData memTextTop = textLocations[0];
		memTextTop.text = textTop;
		memTextTop.userUperCase = upperCaseTop;
		memTextTop.lockPosition = lockPosTop;
		memTextTop.fontType = fontTop;
		memTextTop.fontSize = fontSzeTop;
		memTextTop.outlineSize = outlineSzeTop;
		memTextTop.colorIn = colorInTop;
		memTextTop.colorOut = colorOutTop;
		memTextTop.width = widthTop;
		memTextTop.alignment = alignTop;
		memTextTop.maxLines = maxLinesTop;

		MemePanelTextData memTextBottom = textLocations[1];
		memTextBottom.text = textBottom;
		memTextBottom.userUperCase = upperCaseBottom;
		memTextBottom.lockPosition = lockPosBottom;
		memTextBottom.fontType = fontBottom;
		memTextBottom.fontSize = fontSzeBottom;
		memTextBottom.outlineSize = outlineSzeBottom;
		memTextBottom.colorIn = colorInBottom;
		memTextBottom.colorOut = colorOutBottom;
		memTextBottom.width = widthBottom;
		memTextBottom.alignment = alignBottom;
		memTextBottom.maxLines = maxLinesBottom;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.i("MemePanel", "onDraw");
		// Once destroy has cleared running, draws do nothing, so recycled bitmaps are never
		// touched.
		if (running) {
			if (bitmapName != null || customBitmap != null) {
				// The previous composite is recycled before a new one is built, because every draw
				// creates a full-size bitmap.
				if (bitmapPanel != null) {
					bitmapPanel.recycle();
					bitmapPanel = null;
				}
				bitmapPanel = getBitmap();
				canvas.drawColor(0xFF2C2D2B);

				if (bitmapPanel != null) {
					Rect drawArea = izracunajKvadrat(bitmapPanel);
					canvas.drawBitmap(bitmapPanel, null, drawArea, paint);

					// A save happens only inside a draw, so setSaveFile takes effect on the next
					// onDraw. The flag is cleared first so that a redraw during storing does not
					// save twice.
					if (saveFile) {
						saveFile = false;
						if (shareSaveCropIntSwitch == 3) {
							storeFlieInternal(bitmapPanel);
						} else if (shareSaveCropIntSwitch == 1) {
							if (legacyShare) {
								storeFlie(bitmapPanel);
							} else {
								storeFlieForShare(bitmapPanel);
							}
						} else {
							storeFlie(bitmapPanel);
						}
					}
				} else {
					// When the image could not be built, the pending callback is told 0. The catch
					// covers a callback that is null because no save was armed.
					try {
						callBackActivity.call(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * This draws a drag icon over each caption. It converts bitmap coordinates to view coordinates
	 * by dividing by razmerje and adding extraLeviZamik. On a normal or smaller screen with a 1080
	 * px canvas, the icon is 172.8 px wide.
	 */
	private void drawMoveTextAnchors(Canvas canvas) {
		if (moveIcon == null) {
			if (isFullHdScreen) {
				moveIcon = BitmapFactory.decodeResource(getResources(), R.drawable.move_icon_fullhd);
			} else {
				moveIcon = BitmapFactory.decodeResource(getResources(), R.drawable.move_icon);
			}

		}
		float cw = canvas.getWidth();
		// Icon width is 8% of the canvas width, or 16% on normal or smaller screens.
		float sirinaMoveIkone = cw * 0.08f;
		if (screenSize <= Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			sirinaMoveIkone = cw * 0.16f;
		}
		// This is the icon width expressed in bitmap pixels.
		sirinaMoveIkoneNormalized = (float) (sirinaMoveIkone * razmerje);
		for (int i = 0; i < 10; i++) {

			MemePanelTextData currTextData = textLocations[i];
			if (currTextData != null) {

				if (currTextData.bottomToTop) {
					float left = (currTextData.left + currTextData.right) / 2 / (float) razmerje
							- sirinaMoveIkone / 2f + extraLeviZamik;
					// For a caption that grows upward, startY is its bottom edge, so the caption's
					// height is subtracted to place the icon at its top.
					float top = (currTextData.startY - currTextData.height + 1) / (float) razmerje;
					RectF icoRect = new RectF(left, top, left + sirinaMoveIkone, top + sirinaMoveIkone);
					canvas.drawBitmap(moveIcon, null, icoRect, paint);
					Log.i("drawMoveTextAnchors", "left: " + left + " top: " + top);
				} else {
					float left = (currTextData.left + currTextData.right) / 2 / (float) razmerje
							- sirinaMoveIkone / 2f + extraLeviZamik;
					float top = (currTextData.startY + 1) / (float) razmerje;
					RectF icoRect = new RectF(left, top, left + sirinaMoveIkone, top + sirinaMoveIkone);
					canvas.drawBitmap(moveIcon, null, icoRect, paint);
					Log.i("drawMoveTextAnchors", "left: " + left + " top: " + top);
				}
			}
		}
	}

	/**
	 * Failures here are only logged, so a failed cleanup never stops the save that follows.
	 */
	private void clearOldInternalSharedMemes() {
		try {
			FileHelper.deleteOldFilesInDirContainName(getContext().getFilesDir(), "ZomboIntShare");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearOldImages(String fPath) {
		try {
			File fDir = new File(fPath);
			FileHelper.deleteOldFilesInDir(fDir);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This writes JPEG quality 90 synchronously on the calling thread. It then reports 1, or 0 on
	 * any exception, and clears the callback, so each armed save reports once.
	 */
	private void storeFlieInternal(Bitmap bitmap) {
		try {
			FileOutputStream out = null;
			// onDraw calls this method only when the switch equals 3, so that call always goes to
			// the else branch and overwrites internalFilenameCrop.
			if (shareSaveCropIntSwitch != 3) {
				// generate new file
				fileName = "ZomboIntShare"
						+ new SimpleDateFormat("ddMMyyyyhhmmss").format(new Date());
				internalFilename = fileName + ".jpg";

				Context context = getContext();
				clearOldInternalSharedMemes();
				out = context.openFileOutput(internalFilename, Context.MODE_WORLD_READABLE);
			} else {
				// write over old crop file
				Context context = getContext();
				context.deleteFile(internalFilenameCrop);
				out = context.openFileOutput(internalFilenameCrop, Context.MODE_PRIVATE);
			}
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

				out.flush();
			} finally {
				out.close();
			}

			callBackActivity.call(1);
		} catch (Exception e) {
			e.printStackTrace();
			callBackActivity.call(0);
		}
		callBackActivity = null;
	}

	/**
	 * This writes the JPEG on a new background thread, so the callback arrives on that thread, not
	 * the UI thread.
	 */
	private void storeFlie(final Bitmap bitmap) {
		// The thread compresses and then recycles bitmapCopyToSave, not bitmapPanel, which the
		// next onDraw recycles.
		final Bitmap bitmapCopyToSave = Bitmap.createBitmap(bitmap);
		// The thread reports to the callback of this save; a new setSaveFile meanwhile sets its own.
		final GeneratorActivity callBack = callBackActivity;
		callBackActivity = null;
		Thread storeThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String saveFolderPath = WorkPaths.getSavedMemesDefault(getContext());
					// A legacy share goes to the shared folder, so the clearing below never
					// touches the saved memes.
					if (shareSaveCropIntSwitch == 1) {
						// addSubFoldersToPath also fills fileName when it is null, before the file
						// is created below.
						saveFolderPath = addSubFoldersToPath(Environment.getExternalStorageDirectory().getAbsolutePath());
					}

					if (shareSaveCropIntSwitch == 1 && !saveSharedMemes) {
						clearOldImages(saveFolderPath);
					}

					try {

						File dir = new File(saveFolderPath);
						dir.mkdirs();

						// lastFile is set on the worker thread, so getLastFile returns the new
						// file only after this line has run.
						lastFile = new File(dir, fileName + ".jpg");
						try (FileOutputStream out = new FileOutputStream(lastFile)) {
							bitmapCopyToSave.compress(Bitmap.CompressFormat.JPEG, 90, out);
							out.flush();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The exception is rethrown so that the outer catch reports 0 to the
						// callback.
						throw e;
					}

					callBack.call(1);
				} catch (Exception e) {
					Log.e("MemeGenerator Error", e.toString());
					e.printStackTrace();
					callBack.call(0);
				}
				if (bitmapCopyToSave != null) {
					bitmapCopyToSave.recycle();

				}

			}
		});

		storeThread.start();
	}

	/**
	 * This writes the JPEG into the app's private memeimages folder, after deleting earlier files
	 * there. It records fileName, fullFileName and lastFile for getFullFileName and getLastFile.
	 */
	private void storeFlieForShare(Bitmap bitmap) {
		try {
			String memeCacheDirPath = getContext().getFilesDir().getAbsolutePath() + "/memeimages/";

			File memeCacheDir = new File(memeCacheDirPath);
			memeCacheDir.mkdirs();

			clearOldImages(memeCacheDirPath);

			// generate new file
			fileName = "ObleTix"
					+ new SimpleDateFormat("ddMMyyyyhhmmss").format(new Date());
			fullFileName = fileName + ".jpg";

			lastFile = new File(memeCacheDir, fullFileName);
			try (FileOutputStream out = new FileOutputStream(lastFile)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			}

			// This copy must run before callBackActivity is cleared below, because
			// copySharedToGallery passes it to the media scanner.
			if (saveSharedMemes) {
				copySharedToGallery(lastFile);
			}
			callBackActivity.call(1);

		} catch (Exception e) {
			Log.e("MemeGenerator Error", e.toString());
			callBackActivity.call(0);
		}
		callBackActivity = null;
	}

	/**
	 * This copies the file under the same name into shareSubFolder on external storage and starts
	 * a media scan on the copy. Errors are only logged and do not change the result reported to
	 * the callback.
	 */
	private void copySharedToGallery(File fileFromCache) {
		try {
			String saveFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ shareSubFolder;
			File saveFolderDir = new File(saveFolderPath);
			saveFolderDir.mkdirs();

			String copyFileName = fileFromCache.getName();
			File outputFile = new File(saveFolderDir, copyFileName);
			FileHelper.copyFile(fileFromCache, outputFile);
			new SingleMediaScanner(callBackActivity, outputFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This appends a sub-folder chosen by shareSaveCropIntSwitch. For example, switch 1 with
	 * saveSharedMemes false gives root + "/Memes/.memeshared/". It also creates a timestamped
	 * fileName if none was given.
	 */
	private String addSubFoldersToPath(String fPath) {
		if (fileName == null) {
			fileName = "ObleTix"
					+ new SimpleDateFormat("ddMMyyyyhhmmss").format(new Date());
		}

		if (shareSaveCropIntSwitch == 1) {
			if (saveSharedMemes) {
				fPath += shareSubFolder;
			} else {
				fPath += shareHindeSubFolder;
			}
		} else if (shareSaveCropIntSwitch == 2) {
			fPath += storeSubFolder;
		} else if (shareSaveCropIntSwitch == 3) {
			fPath += cropSubFolder;
		} else {
			fPath += storeSubFolder;
		}

		return fPath;
	}

	// fits the bitmap into the view and stores the bitmap-to-view scale in razmerje
	private Rect izracunajKvadrat(Bitmap bitmap) {
		// The destination rectangle is always anchored at the view's top.
		razmerje = 1;

		int imgWidth = bitmap.getWidth();
		int imgHeight = bitmap.getHeight();
		int ekranWidth = getWidth();
		int ekranHeight = getHeight();
		Rect destRect = null;
		// When the image fits, it is scaled by its larger ratio, and razmerje is never below 0.5,
		// so enlargement is at most 2x. For example, 300x200 in a 1080x1500 view gives ratios
		// 0.278 and 0.133, clamped to 0.5, so the image is drawn 600x400 at left 240.
		if (imgWidth <= ekranWidth && imgHeight <= ekranHeight) {
			double ratioX = (double) imgWidth / (double) ekranWidth;
			double ratioY = (double) imgHeight / (double) ekranHeight;
			razmerje = ratioX;
			if (ratioY > ratioX) {
				razmerje = ratioY;
			}
			if (razmerje < 0.5f) {
				razmerje = 0.5f;
			}

			int destWidth = (int) (imgWidth / razmerje);
			int destHeight = (int) (imgHeight / razmerje);
			int left = (ekranWidth - destWidth) / 2;
			int top = 0;
			destRect = new Rect(left, top, left + destWidth, top + destHeight);
		} else if (imgHeight > ekranHeight) {
			razmerje = (double) imgHeight / (double) ekranHeight;

			int destWidth = (int) (imgWidth / razmerje);
			int left = (ekranWidth - destWidth) / 2;
			int top = 0;

			if (destWidth <= ekranWidth) {
				destRect = new Rect(left, top, left + destWidth, ekranHeight);
			} else {
				razmerje = (double) imgWidth / (double) ekranWidth;
				int destHeight = (int) (imgHeight / razmerje);
				destRect = new Rect(0, 0, ekranWidth, destHeight);
			}

		} else {
			// The image is only wider than the view, so it is fitted by width and drawn from x 0.
			razmerje = (double) imgWidth / (double) ekranWidth;
			int destHeight = (int) (imgHeight / razmerje);
			destRect = new Rect(0, 0, ekranWidth, destHeight);
		}
		return destRect;
	}

	/**
	 * This builds the composite bitmap: it rotates the source, centres it on a black canvas
	 * enlarged by the border, measures its fit, prepares the caption slots and draws every
	 * caption. It returns null when the asset or file branch throws.
	 */
	private Bitmap getBitmap() {

		Bitmap tempBitmapPanel = null;

		if (customMeme) {
			// Working on a mutable copy means the rotation and recycling below never touch
			// customBitmap, which later renders reuse.
			Bitmap evidenceBitmap = customBitmap.copy(Bitmap.Config.ARGB_8888, true);
			android.graphics.Matrix matrix = new android.graphics.Matrix();

			matrix.postRotate(rotateAngle);
			Bitmap tempEvidBitmap = Bitmap.createBitmap(evidenceBitmap, 0, 0, evidenceBitmap
					.getWidth(), evidenceBitmap.getHeight(), matrix, true);
			evidenceBitmap.recycle();
			evidenceBitmap = null;
			System.gc();

			int evidenceWidth = tempEvidBitmap.getWidth();
			int evidenceHeight = tempEvidBitmap.getHeight();
			addHorizontal = 0;
			addVertical = 0;
			if (addBorderHorizontal > 0) {
				// For example, addBorderHorizontal 10 on an 800 px wide image adds 160 px, which
				// is drawn as 80 px on each side.
				addHorizontal = (int) (evidenceWidth * ((addBorderHorizontal * 2) / 100.0f));
			}
			if (addBorderVertical > 0) {
				addVertical = (int) (evidenceHeight * ((addBorderVertical * 2) / 100.0f));
			}

			tempBitmapPanel = Bitmap.createBitmap(evidenceWidth + addHorizontal, evidenceHeight
					+ addVertical, Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(tempBitmapPanel);
			tempCanvas.drawColor(Color.BLACK);

			tempCanvas.drawBitmap(tempEvidBitmap, addHorizontal / 2, addVertical / 2, null);

			tempEvidBitmap.recycle();

		} else {
			try {
				// The file or asset is decoded only while no cached bitmap exists.
				if (this.bitmapFromStream == null) {
					if (bitmapFromInternal) {
						String appPath = getContext().getFilesDir().getAbsolutePath() + "/";
						bitmapFromStream = BitmapFactory.decodeFile(appPath + bitmapName);

					} else {
						// Open a stream from the assets
						InputStream stream = getResources().getAssets().open(bitmapName);
						// Decode the bitmap stream to create a bitmap
						bitmapFromStream = BitmapFactory.decodeStream(stream);
						// Close the stream
						stream.close();
					}
				}

				// rotate image
				android.graphics.Matrix matrix = new android.graphics.Matrix();
				matrix.postRotate(rotateAngle);
				Bitmap tempBitmapPanelRot = Bitmap.createBitmap(bitmapFromStream, 0, 0,
						bitmapFromStream.getWidth(), bitmapFromStream.getHeight(), matrix, true);

				int memeHeight = tempBitmapPanelRot.getHeight();

				int memeWidth = tempBitmapPanelRot.getWidth();
				addHorizontal = 0;
				addVertical = 0;
				if (addBorderHorizontal > 0) {
					addHorizontal = (int) (memeWidth * ((addBorderHorizontal * 2) / 100.0f));
				}
				if (addBorderVertical > 0) {
					addVertical = (int) (memeHeight * ((addBorderVertical * 2) / 100.0f));
				}

				tempBitmapPanel = Bitmap.createBitmap(memeWidth + addHorizontal, memeHeight
						+ addVertical, Bitmap.Config.ARGB_8888);
				Canvas tempCanvas = new Canvas(tempBitmapPanel);
				tempCanvas.drawColor(Color.BLACK);

				tempCanvas.drawBitmap(tempBitmapPanelRot, addHorizontal / 2, addVertical / 2, null);

			} catch (Exception e) {
				e.printStackTrace();
				return null;

			}

		}
		int memeHeight = tempBitmapPanel.getHeight();
		int memeWidth = tempBitmapPanel.getWidth();
		int canvHeight = getHeight();

		// The fit is measured here as well, so that extraLeviZamik and razmerje match this bitmap
		// before onDraw measures it again.
		Rect drawRectTemp = izracunajKvadrat(tempBitmapPanel);
		extraLeviZamik = drawRectTemp.left;

		Canvas c = new Canvas(tempBitmapPanel);

		visinaSlikeField = c.getHeight();
		sirinaSlikeField = c.getWidth();
		bitmapSizeField = (visinaSlikeField > sirinaSlikeField) ? visinaSlikeField
				: sirinaSlikeField;

		// Slots 0 and 1 must exist before updateTextData runs, so a missing slot forces a full
		// rebuild from defaults.
		if (textLocations[0] == null) {
			isFirstRender = true;
		}
		if (textLocations[1] == null) {
			isFirstRender = true;
		}
		if (isFirstRender) {
			isFirstRender = false;
			initTextData(c);
		} else {
			updateTextData();
		}
		// This must run before the captions are drawn, because drawTextInRect subtracts
		// reduceTextWidthRel from each caption's width.
		calculateReduceTextWidthRel(c.getWidth());

		for (int i = 0; i < 10; i++) {
			MemePanelTextData currTextData = textLocations[i];
			if (currTextData != null) {
				currTextData.calculateLeftAndRight(c.getWidth());
				drawTextInRect(c, currTextData, currTextData.lockPosition);
			}
		}

		checkFontSize = true;

		if (tempBitmapPanel != null) {
			tempBitmapPanel.prepareToDraw();
		}
		return tempBitmapPanel;
	}

	/**
	 * The multiplier grows by 1 for every 1024 px of width: 800 px gives 6 px and 2048 px gives 18
	 * px.
	 */
	private void calculateReduceTextWidthRel(int canvasWidth) {
		int koef = (canvasWidth / 1024) + 1;
		if(koef<1)
			koef = 1;
		reduceTextWidthRel = reduceTextWidthAbs * koef; 
	}


	/**
	 * The slot's fontSize is an index from 0 to 4 into five CaptionFormat candidates, which are
	 * built with steps -12, -8, 0, 8 and 12. Any other value throws
	 * ArrayIndexOutOfBoundsException. The chosen candidate's rows and font size are drawn.
	 */
	private void drawTextInRect(Canvas c, MemePanelTextData currTextData, boolean lockPostion) {

		String memeText = currTextData.text;
		if (currTextData.userUperCase) {
			memeText = memeText.toUpperCase();
		}

		// fontType must be a valid index into fontsArray.
		Typeface typeFaceTemp = fontsArray[currTextData.fontType];

		int fontSzeTemp = currTextData.fontSize;
		int outlineSzeTemp = currTextData.outlineSize;
		int colorInTemp = currTextData.colorIn;
		int colorOutTemp = currTextData.colorOut;

		float left = currTextData.left;
		float startY = currTextData.startY;
		float right = currTextData.right;
		boolean bottomToTop = currTextData.bottomToTop;
		int maxLines = currTextData.maxLines;

		int maxTextWidth = (int) (right - left) - reduceTextWidthRel; 
		float realMaxWith = c.getWidth();
		float startingFontSize = realMaxWith / fonSizeDelilnik;

		paint.setTypeface(typeFaceTemp);

		CaptionFormat[] fmt = new CaptionFormat[] {
				new CaptionFormat(memeText, startingFontSize, -12, maxTextWidth,
						paint),
				new CaptionFormat(memeText, startingFontSize, -fontSzeMutiplier8, maxTextWidth, paint),
				new CaptionFormat(memeText, startingFontSize, 0, maxTextWidth, paint),
				new CaptionFormat(memeText, startingFontSize, fontSzeMutiplier8, maxTextWidth, paint),
				new CaptionFormat(memeText, startingFontSize, 12, maxTextWidth, paint) };

		// All five candidates are formatted against maxLines, even though only one is used.
		for (int i = 0; i < 5; i++) {
			fmt[i].formatToFit(maxLines);
		}

		CaptionFormat result = fmt[fontSzeTemp];

		float fontSze = result.fontSize;

		paint.setTextSize(fontSze);

		if (bottomToTop) {

			int size = result.rows.size();
			for (int i = 0; i < size; i++) {

				// This stacks rows upward so the last row's baseline sits on startY. With 3 rows,
				// font 50 and startY 950, the baselines are 850, 900 and 950, and the height is
				// 150.
				int index = result.rows.size() - 1 - i;
				float rowY = startY - fontSze * index;

				float x = getAlignedX(currTextData, result.rows.get(i), result.fontSize);

				drawText(c, result.rows.get(i), x, rowY, outlineSzeTemp, colorInTemp,
						colorOutTemp, lockPostion);
			}
			// The height is stored for hit testing in checkIfInTextRect and for placing icons.
			currTextData.height = fontSze * size;
			drawRectForText(c, left, startY - currTextData.height, right, startY, lockPostion);

		} else {
			int size = result.rows.size();

			for (int i = 0; i < size; i++) {
				// Row i has its baseline at startY + fontSze * (i + 1). With startY 10 and font
				// 50, the baselines are 60 and 110.
				float rowY = startY + (fontSze * (i + 1));

				float x = getAlignedX(currTextData, result.rows.get(i), result.fontSize);

				drawText(c, result.rows.get(i), x, rowY, outlineSzeTemp, colorInTemp,
						colorOutTemp, lockPostion);
			}
			currTextData.height = fontSze * size;
			drawRectForText(c, left, startY, right, startY + currTextData.height, lockPostion);

		}
	}

	/**
	 * This is drawn only in moving mode and only for unlocked captions. It is a black backdrop
	 * with alpha 89 of 255, extended 1 px above and 5 px below. Alpha is reset because the paint
	 * is shared.
	 */
	private void drawRectForText(Canvas c, float left, float top, float right, float bottom,
			boolean lockPostion) {
		if (isTextMovingMode) {
			if (!lockPostion) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLACK);
				paint.setAlpha(89);
				c.drawRect(left, top - 1, right, bottom + 5, paint);
				paint.setAlpha(255);
			}
		}
	}

	/**
	 * Alignment 0 is left, 1 is centre and 2 is right; any other value draws at bitmap x 0. Width
	 * is measured with the paint's current text size, which drawTextInRect sets before calling
	 * this.
	 */
	int getAlignedX(MemePanelTextData currTextData, String text, float fontSize) {
		if (currTextData.alignment == 0) {
			return getAlignLeft(currTextData, text, fontSize);
		} else if (currTextData.alignment == 1) {
			return getAlignCenter(currTextData, text, fontSize);
		} else if (currTextData.alignment == 2) {
			return getAlignRight(currTextData, text, fontSize);
		} else {
			return 0;
		}
	}

	int getAlignCenter(MemePanelTextData currTextData, String text, float fontSize) {
		// For example, with left 100, right 700 and a 400 px wide text, the free space is 100 per
		// side, so x is 200.
		int drawText_width = (int) paint.measureText(text);
		float vacantWidht = ((currTextData.right - currTextData.left) - drawText_width) / 2;
		return (int) (currTextData.left + vacantWidht);
	}

	int getAlignLeft(MemePanelTextData currTextData, String text, float fontSize) {
		// The inset is 2 px, or 1 px for fonts under 15 px.
		float extraSpace = 2;
		if (fontSize < 15) {
			extraSpace = 1;
		}
		return (int) (currTextData.left + extraSpace);
	}

	int getAlignRight(MemePanelTextData currTextData, String text, float fontSize) {
		float extraSpace = 2;
		if (fontSize < 15) {
			extraSpace = 1;
		}
		int drawText_width = (int) paint.measureText(text);
		float vacantWidht = ((currTextData.right - currTextData.left) - drawText_width);
		return (int) (currTextData.left + vacantWidht - extraSpace);
	}

	/**
	 * This draws the outline as copies of the text in colorOut, shifted in eight directions, with
	 * the offset growing by 1 on each pass, and then draws the fill on top. For example, font 80
	 * with outline size 2 gives thickness 8, 4 passes and offsets 2, 3, 4 and 5.
	 */
	private void drawText(Canvas canvas, String text, float x, float y, int outlineSze,
			int colorIn, int colorOut, boolean lockPostion) {
		Log.i(TAG_drawText, "x: " + x + " y: " + y);
		float fontSze = paint.getTextSize();

		paint.setStyle(Paint.Style.FILL);

		paint.setAntiAlias(true);
		paint.setColor(colorOut);

		float outlineTemp = fontSze * outlineSze / outlineMultiplier;
		float outline = outlineTemp / 2;
		float outlineAdd = 2;
		// For thin outlines of 2 px or less, the offset starts at 1 and the pass count equals the
		// rounded thickness, with a minimum of 1.
		if (outlineTemp <= 2) {
			outline = outlineTemp / 1;
			outlineAdd = 1;
		}
		float outlinePasses = Math.round(outline);
		if (outlinePasses == 0) {
			outlinePasses = 1;
		}

		// first draw outline layer
		if (!isTextMovingMode && outlineSze != 0) {
			for (int i = 0; i < outlinePasses; i++) {
				canvas.drawText(text, x - outlineAdd, y - outlineAdd, paint);
				canvas.drawText(text, x - outlineAdd, y + outlineAdd, paint);
				canvas.drawText(text, x + outlineAdd, y - outlineAdd, paint);
				canvas.drawText(text, x + outlineAdd, y + outlineAdd, paint);
				canvas.drawText(text, x, y - outlineAdd, paint);
				canvas.drawText(text, x, y + outlineAdd, paint);
				canvas.drawText(text, x - outlineAdd, y, paint);
				canvas.drawText(text, x + outlineAdd, y, paint);
				outlineAdd++;
			}
		}

		paint.setColor(colorIn);
		// In moving mode, unlocked captions are filled at alpha 153 so that the backdrop shows
		// through.
		if (isTextMovingMode && !lockPostion) {
			paint.setAlpha(255 - 102);
		}
		canvas.drawText(text, x, y, paint);

		paint.setAlpha(255);
	}

	/**
	 * This is a single replace pass, so each pair of spaces becomes one space: four spaces become
	 * two, and three spaces also become two.
	 */
	public String cleanString(String textOrig) {
		return textOrig.replace(String_double_space, String_space);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// View coordinates map to bitmap pixels as (x - extraLeviZamik) * razmerje. For
			// example, with razmerje 2 and extraLeviZamik 290, a touch at x 390 maps to 200. Y
			// needs no offset because the image is drawn from the top.
			mLastX = event.getX() * (float) razmerje - extraLeviZamik * (float) razmerje;
			mLastY = event.getY() * (float) razmerje;
			if (movingTextIndex > -1) {
				moveTextRect();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX() * (float) razmerje - extraLeviZamik * (float) razmerje;
			mLastY = event.getY() * (float) razmerje;
			if (isTextMovingMode) {
				checkIfInTextRect();
			}
			break;
		case MotionEvent.ACTION_UP:
			mLastX = event.getX() * (float) razmerje - extraLeviZamik * (float) razmerje;
			mLastY = event.getY() * (float) razmerje;
			// Lifting the finger ends any drag.
			movingTextIndex = -1;

			break;
		}

		Log.i("onTouchEvent", "mLastX: " + mLastX + " mLastY: " + mLastY);
		// The method always returns true, so the view keeps receiving the MOVE and UP events of a
		// gesture.
		return true;

	}

	/**
	 * The caption's new start is its start at touch-down plus the finger's offset from the grab
	 * point, so the caption keeps its position relative to the finger. invalidate redraws the
	 * caption at the new place.
	 */
	private void moveTextRect() {
		MemePanelTextData currTextData = textLocations[movingTextIndex];
		currTextData.bottomToTop = false;

		float difX = mLastX - currTextData.handleX;
		float difY = mLastY - currTextData.handleY;

		currTextData.startX = handleStartX + difX;
		currTextData.startY = handleStartY + difY;

		isTextHasMoved = true;

		invalidate();
	}

	/**
	 * The first unlocked slot, in index order, whose rectangle contains the touch is chosen as the
	 * dragged caption.
	 */
	private void checkIfInTextRect() {
		boolean isInRect = false;
		for (int i = 0; i < 10; i++) {
			MemePanelTextData currTextData = textLocations[i];
			if (currTextData != null) {
				if (!currTextData.lockPosition) {
					float left = currTextData.left;
					float right = currTextData.right;
					float top = currTextData.getTop();
					float bottom = currTextData.getBottom();
					boolean inHorizontal = (mLastX >= left && mLastX <= right);
					boolean inVertical = (mLastY >= top && mLastY <= bottom);
					if (inHorizontal && inVertical) {
						movingTextIndex = i;
						MemePanelTextData currTextDataMove = textLocations[i];
						currTextDataMove.handleX = mLastX;
						currTextDataMove.handleY = mLastY;
						// A caption that grows upward is converted to top-down by moving startY up
						// by its height, so it does not jump when the drag begins.
						if (currTextDataMove.bottomToTop) {
							currTextDataMove.bottomToTop = false;
							currTextDataMove.startY -= currTextDataMove.height;
						}
						handleStartX = currTextDataMove.startX;
						handleStartY = currTextDataMove.startY;

						Log.i("checkIfInTextRect", "is in rect " + i);
						isInRect = true;
						break;
					}
				}
			}
		}
		if (!isInRect) {
			Log.i("checkIfInTextRect", "NOT in rect");
		}
	}

	/**
	 * This sets only the mirror field and does not invalidate; the text reaches slot 0 through
	 * updateTextData on the next render.
	 */
	public void setTextTop(String textTop) {
		this.textTop = cleanString(textTop);
	}

	public void setTextBottom(String textBottom) {
		this.textBottom = cleanString(textBottom);
	}

	/**
	 * This arms a save for the next onDraw. It does not invalidate, so a redraw must follow for
	 * the save to happen.
	 */
	public void setSaveFile(boolean saveFile, String fileName,

	GeneratorActivity genActi, int shareSaveCropIntSwitch) {
		this.saveFile = saveFile;
		this.fileName = fileName;
		this.callBackActivity = genActi;
		this.shareSaveCropIntSwitch = shareSaveCropIntSwitch;
	}

	public String getBitmapName() {
		return bitmapName;
	}

	/**
	 * The stored name always carries the "memesInternal/" prefix, and getBitmapName returns it
	 * with the prefix. The cached bitmapFromStream is not cleared here.
	 */
	public void setBitmapName(String bitmapName) {
		this.bitmapName = "memesInternal/" + bitmapName;
	}
	
	public boolean isBitmapFromInternal() {
		return bitmapFromInternal;
	}

	public void setBitmapFromInternal(boolean bitmapFromInternal) {
		this.bitmapFromInternal = bitmapFromInternal;
	}

	public File getLastFile() {
		return lastFile;
	}

	public void setCustomMeme(boolean customMeme) {
		this.customMeme = customMeme;
	}

	public Bitmap getCustomBitmap() {
		return customBitmap;
	}

	public void setCustomBitmap(Bitmap bitmap) {
		this.customBitmap = bitmap;
	}

	/**
	 * This forces slots 0 and 1 to be rebuilt from defaults and restacks slots 2 to 9 in 3 px
	 * steps, using the sizes of the previously built bitmap.
	 */
	public void setImageRotation(int rotateAngle) {
		isFirstRender = true;
		for (int i = 2; i < 10; i++) {
			MemePanelTextData currTextData = textLocations[i];
			if (currTextData != null) {
				textLocations[i].startX = visinaSlikeField / 2f + ((i - 2) * 3);
				textLocations[i].startY = sirinaSlikeField / 2f + ((i - 2) * 3);
			}
		}
		this.rotateAngle = rotateAngle;
	}

	public void setFontSzeTop(int fontSzeTop) {
		this.fontSzeTop = fontSzeTop;
	}

	public void setFontSzeBottom(int fontSzeBottom) {
		this.fontSzeBottom = fontSzeBottom;
	}

	public int getFontSzeTop() {
		return fontSzeTop;
	}

	public int getFontSzeBottom() {
		return fontSzeBottom;
	}

	public void setCheckFontSize(boolean checkFontSize) {
		this.checkFontSize = checkFontSize;
	}

	public int getOutlineSzeTop() {
		return outlineSzeTop;
	}

	public void setOutlineSzeTop(int outlineSzeTop) {
		this.outlineSzeTop = outlineSzeTop;
	}

	public int getOutlineSzeBottom() {
		return outlineSzeBottom;
	}

	public void setOutlineSzeBottom(int outlineSzeBottom) {
		this.outlineSzeBottom = outlineSzeBottom;
	}

	public int getMaxLinesTop() {
		return maxLinesTop;
	}

	public void setMaxLinesTop(int maxLinesTop) {
		this.maxLinesTop = maxLinesTop;
	}

	public int getMaxLinesBottom() {
		return maxLinesBottom;
	}

	public void setMaxLinesBottom(int maxLinesBottom) {
		this.maxLinesBottom = maxLinesBottom;
	}

	public boolean isUpperCaseTop() {
		return upperCaseTop;
	}

	public void setUpperCaseTop(boolean upperCaseTop) {
		this.upperCaseTop = upperCaseTop;
	}

	public boolean isUpperCaseBottom() {
		return upperCaseBottom;
	}

	public void setUpperCaseBottom(boolean upperCaseBottom) {
		this.upperCaseBottom = upperCaseBottom;
	}

	public int getFontTop() {
		return fontTop;
	}

	public void setFontTop(int fontTop) {
		this.fontTop = fontTop;
	}

	public int getFontBottom() {
		return fontBottom;
	}

	public void setFontBottom(int fontBottom) {
		this.fontBottom = fontBottom;
	}

	public int getColorInTop() {
		return colorInTop;
	}

	public void setColorInTop(int colorInTop) {
		this.colorInTop = colorInTop;
	}

	public int getColorInBottom() {
		return colorInBottom;
	}

	public void setColorInBottom(int colorInBottom) {
		this.colorInBottom = colorInBottom;
	}

	public void setLockPositionTop(boolean lockPositionTop) {
		this.lockPosTop = lockPositionTop;
	}

	public void setLockPositionBottom(boolean lockPositionBottom) {
		this.lockPosBottom = lockPositionBottom;
	}

	public boolean isLockPositionBottom() {
		return lockPosBottom;
	}

	public boolean isLockPositionTop() {
		return lockPosTop;
	}

	public int getColorOutTop() {
		return colorOutTop;
	}

	public void setColorOutTop(int colorOutTop) {
		this.colorOutTop = colorOutTop;
	}

	public int getColorOutBottom() {
		return colorOutBottom;
	}

	public void setColorOutBottom(int colorOutBottom) {
		this.colorOutBottom = colorOutBottom;
	}

	public int getAddBorderVertical() {
		return addBorderVertical;
	}

	/**
	 * Default caption positions are recalculated only when recalculate is set and no caption has
	 * been dragged, so user placements are kept.
	 */
	public void setAddBorderVertical(int addBorderVertical, boolean recalculate) {
		this.addBorderVertical = addBorderVertical;
		if (!isTextHasMoved && recalculate) {
			isFirstRender = true;
		}
	}

	public int getAddBorderHorizontal() {
		return addBorderHorizontal;
	}

	public void setAddBorderHorizontal(int addBorderHorizontal, boolean recalculate) {
		this.addBorderHorizontal = addBorderHorizontal;
		if (!isTextHasMoved && recalculate) {
			isFirstRender = true;
		}
	}

	public float getWidthTop() {
		return widthTop;
	}

	public void setWidthTop(float widthTop) {
		this.widthTop = widthTop;
	}

	public float getWidthBottom() {
		return widthBottom;
	}

	public void setWidthBottom(float widthBottom) {
		this.widthBottom = widthBottom;
	}

	public int getAlignTop() {
		return alignTop;
	}

	public int getAlignBottom() {
		return alignBottom;
	}

	public void setAlignTop(int alignTop) {
		this.alignTop = alignTop;
	}

	public void setAlignBottom(int alignBottom) {
		this.alignBottom = alignBottom;
	}

	public boolean isTextMovingMode() {
		return isTextMovingMode;
	}

	public boolean isFirstRender() {
		return isFirstRender;
	}

	public void setFirstRender(boolean isFirstRender) {
		this.isFirstRender = isFirstRender;
	}

	public MemePanelTextData[] getTextLocations() {
		return textLocations;
	}

	/**
	 * This keeps the given array itself. It copies slots 0 and 1 into the mirror fields, because
	 * otherwise updateTextData would overwrite them with stale values on the next render. The
	 * array must have at least two entries.
	 */
	public void setTextLocations(MemePanelTextData[] textLocations) {

		Log.i("MemePanel", "setTextLocations");

		this.textLocations = textLocations;

		for (int i = 0; i <= 1; i++) {
			MemePanelTextData currTextData = textLocations[i];
			if (currTextData != null) {
				if (i == 0) {
					this.textTop = currTextData.text;
					this.outlineSzeTop = currTextData.outlineSize;
					this.colorInTop = currTextData.colorIn;
					this.colorOutTop = currTextData.colorOut;
					this.widthTop = currTextData.width;
					this.fontSzeTop = currTextData.fontSize;
					this.fontTop = currTextData.fontType;
					this.upperCaseTop = currTextData.userUperCase;
					this.lockPosTop = currTextData.lockPosition;
					this.alignTop = currTextData.alignment;
					this.maxLinesTop = currTextData.maxLines;
				} else if (i == 1) {
					this.textBottom = currTextData.text;
					this.outlineSzeBottom = currTextData.outlineSize;
					this.colorInBottom = currTextData.colorIn;
					this.colorOutBottom = currTextData.colorOut;
					this.widthBottom = currTextData.width;
					this.fontSzeBottom = currTextData.fontSize;
					this.fontBottom = currTextData.fontType;
					this.upperCaseBottom = currTextData.userUperCase;
					this.lockPosBottom = currTextData.lockPosition;
					this.alignBottom = currTextData.alignment;
					this.maxLinesBottom = currTextData.maxLines;
				}
			}
		}

	}

	/**
	 * The mirror field must be updated too, because updateTextData rewrites the text of slots 0
	 * and 1 from textTop and textBottom on every render.
	 */
	public void setTextIndex(int index, String text) {
		MemePanelTextData currTextData = textLocations[index];
		if (currTextData != null) {
			currTextData.text = cleanString(text);
			invalidate();
		}

		if (index == 0) {
			textTop = cleanString(text);
		}
		if (index == 1) {
			textBottom = cleanString(text);
		}
	}

	/**
	 * A snapshot of every slot is taken each time this is called, whether the mode is switched on
	 * or off.
	 */
	public void setTextMovingMode(boolean isTextMovingMode) {
		this.isTextMovingMode = isTextMovingMode;

		textLocationsRestore = new MemePanelTextData[10];
		for (int i = 0; i < 10; i++) {
			MemePanelTextData currTextData = textLocations[i];
			if (currTextData != null) {
				textLocationsRestore[i] = MemePanelTextData.makeCopy(currTextData);
			} else {
				textLocationsRestore[i] = null;
			}
		}
	}

	/**
	 * Only slots that exist now and had a snapshot are reverted, so captions added after the
	 * snapshot stay and removed captions stay removed.
	 */
	public void restoreTextMovingMode() {
		isTextMovingMode = false;
		for (int i = 0; i < 10; i++) {
			if (textLocations[i] != null) {
				if (textLocationsRestore[i] != null) {
					textLocations[i] = textLocationsRestore[i];
				}

			}
		}

		invalidate();
	}

	/**
	 * This does nothing if the slot is already used. A new caption is placed near the bitmap
	 * centre, offset by 3 px per index above 2, so captions added one after another do not sit on
	 * the same point.
	 */
	public void addCaption(int index, boolean doInvalidate) {
		MemePanelTextData currTextData = textLocations[index];
		if (currTextData == null) {
			MemePanelTextData memTextDataTemp = new MemePanelTextData();

			memTextDataTemp.startX = sirinaSlikeField / 2f + ((index - 2) * 3);
			memTextDataTemp.startY = visinaSlikeField / 2f + ((index - 2) * 3);
			memTextDataTemp.bottomToTop = false;
			memTextDataTemp.text = "";
			memTextDataTemp.userUperCase = true;
			memTextDataTemp.fontType = 0;
			memTextDataTemp.fontSize = 2;
			memTextDataTemp.outlineSize = 2;
			memTextDataTemp.colorIn = Color.WHITE;
			memTextDataTemp.colorOut = Color.BLACK;
			memTextDataTemp.width = 100;
			memTextDataTemp.maxLines = 2;
			textLocations[index] = memTextDataTemp;
			if (doInvalidate) {
				invalidate();
			}
		}
	}

	public void removeCaption(int index) {
		MemePanelTextData currTextData = textLocations[index];
		if (currTextData != null) {
			textLocations[index] = null;
			invalidate();
		}
	}

	/**
	 * Slots 2 to 9 are dropped. Slots 0 and 1 are kept, but their text is cleared in both the slot
	 * and the mirror fields.
	 */
	public void removeAlCaptions() {
		for (int i = 0; i < 10; i++) {
			if (i >= 2) {
				textLocations[i] = null;
			} else {
				textLocations[i].text = "";
				textTop = "";
				textBottom = "";
			}
		}
	}

	/**
	 * This returns null for an empty slot. The text, position and bottomToTop flag are not
	 * included in the result.
	 */
	public MemeTextSettings getTextSettings(int index) {
		MemeTextSettings returnSetting = null;
		MemePanelTextData currTextData = textLocations[index];
		if (currTextData != null) {
			returnSetting = new MemeTextSettings();
			returnSetting.outLineSize = currTextData.outlineSize;
			returnSetting.fontSize = currTextData.fontSize;
			returnSetting.uperCase = currTextData.userUperCase;
			returnSetting.lockPosition = currTextData.lockPosition;
			returnSetting.fontType = currTextData.fontType;
			returnSetting.textWidth = currTextData.width;
			returnSetting.color = currTextData.colorIn;
			returnSetting.colorOut = currTextData.colorOut;
			returnSetting.alignment = currTextData.alignment;
			returnSetting.maxLines = currTextData.maxLines;
		}
		return returnSetting;
	}

	/**
	 * Colours are not copied here; they are changed through setTextColor.
	 */
	public void setTextSettings(int index, MemeTextSettings textSettings) {
		MemePanelTextData currTextData = textLocations[index];
		if (currTextData != null) {
			currTextData.outlineSize = textSettings.outLineSize;
			currTextData.fontSize = textSettings.fontSize;
			currTextData.userUperCase = textSettings.uperCase;
			currTextData.lockPosition = textSettings.lockPosition;
			currTextData.fontType = textSettings.fontType;
			currTextData.width = textSettings.textWidth;
			currTextData.alignment = textSettings.alignment;
			currTextData.maxLines = textSettings.maxLines;
		}
	}

	/**
	 * An inOrOutColor of 0 sets the fill colour, and any other value sets the outline colour.
	 */
	public void setTextColor(int index, int color, int inOrOutColor) {
		MemePanelTextData currTextData = textLocations[index];
		if (currTextData != null) {
			if (inOrOutColor == 0) {
				currTextData.colorIn = color;
			} else {
				currTextData.colorOut = color;
			}
		}
	}

	public void setTextCapton(int index, int currX, int currY, int currWidth, int currOutline,
			int currColorIn, int currColorOut, int currFontSize, int currFontType,
			boolean currUpperCase, boolean currLockPosition, String currText, int alignment,
			int maxLines) {
		// A missing slot is created first, so the values below always land in a slot.
		MemePanelTextData currTextData = textLocations[index];
		if (currTextData == null) {
			addCaption(index, false);
		}

		currTextData = textLocations[index];
		if (currTextData != null) {
			currTextData.startX = currX;
			currTextData.startY = currY;
			currTextData.width = currWidth;
			currTextData.outlineSize = currOutline;
			currTextData.colorIn = currColorIn;
			currTextData.colorOut = currColorOut;
			currTextData.fontSize = currFontSize;
			currTextData.fontType = currFontType;
			currTextData.userUperCase = currUpperCase;
			currTextData.lockPosition = currLockPosition;
			currTextData.text = cleanString(currText);
			// Because bottomToTop is cleared, currY is treated as the caption's top edge.
			currTextData.bottomToTop = false;
			currTextData.alignment = alignment;
			currTextData.maxLines = maxLines;
		}

		if (index == 0) {
			textTop = cleanString(currText);
			outlineSzeTop = currOutline;
			colorInTop = currColorIn;
			colorOutTop = currColorOut;
			widthTop = currWidth;
			fontSzeTop = currFontSize;
			fontTop = currFontType;
			upperCaseTop = currUpperCase;
			lockPosTop = currLockPosition;
			alignTop = alignment;
			maxLinesTop = maxLines;
		}
		if (index == 1) {
			textBottom = cleanString(currText);
			outlineSzeBottom = currOutline;
			colorInBottom = currColorIn;
			colorOutBottom = currColorOut;
			widthBottom = currWidth;
			fontSzeBottom = currFontSize;
			fontBottom = currFontType;
			upperCaseBottom = currUpperCase;
			lockPosBottom = currLockPosition;
			alignBottom = alignment;
			maxLinesBottom = maxLines;
		}
	}

	/**
	 * After this runs, onDraw does nothing. With rotateMode set, customBitmap is kept so a rebuilt
	 * panel can reuse it.
	 */
	public void destroy(boolean rotateMode) {
		this.running = false;

		// destroy bitmaps
		if (bitmapPanel != null) {
			bitmapPanel.recycle();
			bitmapPanel = null;
		}
		if (!rotateMode) {
			if (customBitmap != null) {
				customBitmap.recycle();
				customBitmap = null;
			}
		}
		if (bitmapFromStream != null) {
			bitmapFromStream.recycle();
			bitmapFromStream = null;
		}
		// moving arrow memory release
		if (moveIcon != null) {
			moveIcon.recycle();
			moveIcon = null;
		}

	}

	/**
	 * For each non-null slot this builds a two-line report. The size is printed as fontSize + 1,
	 * so the indices 0 to 4 show as 1 to 5.
	 */
	public String getTextLocationData() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			MemePanelTextData currTextData = textLocations[i];
			if (currTextData != null) {
				currTextData.drawFromTop();
				sb.append("text " + i + "-> x:" + (int) currTextData.startX + " y:"
						+ (int) currTextData.startY + " w:" + (int) currTextData.width);
				sb.append("\r\n size:" + (currTextData.fontSize + 1) + " maxLines: "
						+ currTextData.maxLines + " align:" + currTextData.alignment + "\r\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Only storeFlieForShare sets this value, so it stays null until a share has been written that
	 * way.
	 */
	public String getFullFileName() {
		return fullFileName;
	}
}
