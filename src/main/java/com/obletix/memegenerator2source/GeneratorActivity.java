package com.obletix.memegenerator2source;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.obletix.help.ActivityHelper;
import com.obletix.help.DataTransferHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.SingleMediaScanner;
import com.obletix.help.TextHelper;

import java.util.ArrayList;

/**
 * The meme editor. It shows a template (extra "zaporedni", the index in Meme.getMemeSeznam) or the
 * bitmap handed over by DataTransferHelper (extra "custom") in a MemePanel, with the top and bottom
 * text fields. The menu shows examples, edits a caption's text settings and colours, sets borders,
 * moves captions, rotates the image, saves to the gallery folder and shares. With "isPicker" the
 * share item returns the meme to the caller as an attachment.
 */
public class GeneratorActivity extends FragmentActivity implements
        MemeTextDialogMaker.MemeTextDialogListener,
        MemeTextColorDialogMaker.MemeTextColorDialogListener,
        MemeBorderDialogMaker.MemeBordertDialogListener,
        GraficniHelper.CallBackListener {

    /**
     * Switches of MemePanel.setSaveFile: 1 writes the share file into memeimages, 2 saves to the
     * gallery folder.
     */
    private static final int STORE_SHARE = 1;
    private static final int STORE_SAVE = 2;

    private GeneratorActivity activity;
    private MemePanel memePanel;
    private EditText editTextTop;
    private EditText editTextBottom;
    private Meme meme;
    private boolean isPicker;
    private boolean appDataLoaded;

    private ProgressDialog progressDialog;
    private boolean isDownloadFailed = false;
    private int storeSwitch = 0;
    private int exampleIndex = 0;
    private int rotateAngle = 0;

    // The caption the text and colour dialogs edit, and their settings object.
    private int captionIndex;
    private int colorInOrOut;
    private MemeTextSettings textSettings;
    private MemeBorderSettings borderSettings;

    private long onResumeTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Share-to opens the editor without the splash; its flag stands for loaded data there.
        appDataLoaded = ActivityHelper.isAppDataLoaded() || ActivityHelper.isShareToLoaded();
        if (appDataLoaded) {
            TextHelper.checkCustomLocale(this);

            activity = this;
            setContentView(R.layout.activity_generator);

            ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);

            memePanel = (MemePanel) findViewById(R.id.memePanel);
            editTextTop = (EditText) findViewById(R.id.editTextTop);
            editTextBottom = (EditText) findViewById(R.id.editTextBottom);
            editTextTop.addTextChangedListener(new CaptionWatcher(0));
            editTextBottom.addTextChangedListener(new CaptionWatcher(1));

            Intent intent = getIntent();
            isPicker = intent.getBooleanExtra("isPicker", false);

            if (intent.getBooleanExtra("custom", false)) {
                memePanel.setCustomMeme(true);
                memePanel.setCustomBitmap(DataTransferHelper.getBitmapTransfer());
            } else {
                meme = Meme.getMemeSeznam(this).get(intent.getIntExtra("zaporedni", 0));
                actionBar.setTitle(meme.getImeZaPrikaz());
                loadTemplate();
            }
        } else {
            ActivityHelper.restartApp(this);
        }
    }

    /**
     * Typing into the top (slot 0) or bottom (slot 1) field renders at once.
     */
    private class CaptionWatcher implements TextWatcher {
        private final int index;

        CaptionWatcher(int index) {
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            memePanel.setTextIndex(index, s.toString());
            memePanel.invalidate();
        }
    }

    /**
     * The template image is read from the assets, else from the internal memesInternal folder,
     * else it is downloaded into that folder first.
     */
    private void loadTemplate() {
        if (meme.isImageInAssets(this)) {
            memePanel.setBitmapFromInternal(false);
        } else if (meme.isImageInInternal(this)) {
            memePanel.setBitmapFromInternal(true);
        } else {
            progressDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait), null, true);
            meme.downloadImage(this, downloadHandler);
            return;
        }
        memePanel.setBitmapName(meme.getImeSlike());
        memePanel.invalidate();
    }

    private final Handler downloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            if (msg.getData().getBoolean(Meme.String_handler_msg)) {
                loadTemplate();
            } else {
                // OK finishes the editor, Retry comes back through call(0).
                isDownloadFailed = true;
                GraficniHelper.alertOkRetry(getString(R.string.genDownloadFailed), activity, activity);
            }
        }
    };

    /**
     * MemePanel reports its store here, 1 stored or 0 failed, from onDraw or, for the gallery
     * save, from its worker thread. Retry of alertOkRetry calls call(0) after a failed download.
     */
    @Override
    public void call(final int num) {
        if (isDownloadFailed) {
            isDownloadFailed = false;
            loadTemplate();
            return;
        }
        final int storedSwitch = storeSwitch;
        ActivityHelper.runOnUiSafeThread(activity, new Runnable() {
            public void run() {
                memeStored(storedSwitch, num == 1);
            }
        });
    }

    private void memeStored(int storedSwitch, boolean stored) {
        if (!stored) {
            Toast.makeText(activity, getString(R.string.somethingWrong), Toast.LENGTH_LONG).show();
            return;
        }
        SettingsHelper.setShareSaveCounter(SettingsHelper.getShareSaveCounter(this) + 1, this);

        if (storedSwitch == STORE_SAVE) {
            new SingleMediaScanner(this, memePanel.getLastFile());
            Toast.makeText(activity, getString(R.string.genSaved, memePanel.getLastFile().getParent()),
                    Toast.LENGTH_LONG).show();
        } else if (isPicker) {
            FileSharer.returnAttachement(this, null, memePanel.getFullFileName());
        } else {
            FileSharer.sharePictureViaProvider(this, null, memePanel.getFullFileName());
        }
    }

    /**
     * The panel renders the meme and stores it in its next onDraw, then calls call().
     */
    private void storeMeme(int storeSwitch) {
        this.storeSwitch = storeSwitch;
        String fileName = null;
        if (storeSwitch == STORE_SAVE) {
            String name = (meme != null) ? meme.getImeZaPrikaz() : "Meme";
            fileName = TextHelper.removeReservedFilenameChars(name) + "_" + TextHelper.makeTimeStamp();
        }
        memePanel.setSaveFile(true, fileName, this, storeSwitch);
        memePanel.invalidate();
    }

    /**
     * Saving writes into the public Pictures folder. As for MainActivity's import, Android 12 and
     * later are not asked for storage permission.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                || PermissionsHelper.hasStoregePermission(activity)) {
            storeMeme(STORE_SAVE);
        } else {
            PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionSaveShare), false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionsHelper.REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                storeMeme(STORE_SAVE);
            } else {
                PermissionsHelper.showPermissionDialog(activity, getString(R.string.storagePermissionSaveShare), false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.generator, menu);
        if (isPicker) {
            menu.findItem(R.id.menu_share_meme).setTitle(R.string.Attach);
        }
        return true;
    }

    /**
     * While captions are moved only Done and Cancel are shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean moving = memePanel.isTextMovingMode();
        menu.setGroupVisible(R.id.menu_group_edit, !moving);
        menu.setGroupVisible(R.id.menu_group_move, moving);
        if (meme == null || meme.getCaptionList().isEmpty()) {
            menu.findItem(R.id.menu_example).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share_meme:
                storeMeme(STORE_SHARE);
                return true;
            case R.id.menu_save_meme:
                checkStoragePermission();
                return true;
            case R.id.menu_example:
                showNextExample();
                return true;
            case R.id.menu_text_settings:
            case R.id.menu_text_color:
            case R.id.menu_outline_color:
                chooseCaption(item.getItemId());
                return true;
            case R.id.menu_border:
                borderSettings = new MemeBorderSettings();
                borderSettings.addBorderHorizontal = memePanel.getAddBorderHorizontal();
                borderSettings.addBorderVertical = memePanel.getAddBorderVertical();
                MemeBorderDialogMaker.makeBorderDialog(activity, borderSettings);
                return true;
            case R.id.menu_move_text:
                memePanel.setTextMovingMode(true);
                memePanel.invalidate();
                invalidateOptionsMenu();
                return true;
            case R.id.menu_move_done:
                memePanel.setTextMovingMode(false);
                memePanel.invalidate();
                invalidateOptionsMenu();
                return true;
            case R.id.menu_move_cancel:
                memePanel.restoreTextMovingMode();
                invalidateOptionsMenu();
                return true;
            case R.id.menu_rotate:
                rotateAngle = (rotateAngle + 90) % 360;
                memePanel.setImageRotation(rotateAngle);
                memePanel.invalidate();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * Shows the meme's next example caption. The two-line kind goes through the top and bottom
     * fields at the default places; the multi-text kind fills the slots from 0 at its own places.
     */
    private void showNextExample() {
        ArrayList<MemeCaption> captionList = meme.getCaptionList();
        MemeCaption caption = captionList.get(exampleIndex % captionList.size());
        exampleIndex++;

        for (int i = 2; i < 10; i++) {
            memePanel.removeCaption(i);
        }
        if (caption.captionTextList == null) {
            memePanel.setFontTop(caption.getFontTypeTop());
            memePanel.setFontBottom(caption.getFontTypeBottom());
            memePanel.setAlignTop(caption.getAlignTop());
            memePanel.setAlignBottom(caption.getAlignBottom());
            memePanel.setMaxLinesTop(caption.getMaxLinesTop());
            memePanel.setMaxLinesBottom(caption.getMaxLinesBottom());
            memePanel.setFirstRender(true);
            editTextTop.setText(caption.textUp);
            editTextBottom.setText(caption.textDown);
        } else {
            ArrayList<MemeCaptionText> texts = caption.captionTextList;
            for (int i = 0; i < texts.size(); i++) {
                MemeCaptionText t = texts.get(i);
                memePanel.setTextCapton(i, t.x, t.y, t.w, t.outLine, t.colorIn, t.colorOut, t.fontSize,
                        t.fontType, t.uperCase, t.lockPosition, t.text, t.alignment, t.maxLines);
            }
            // Without this the next render moves slots 0 and 1 back to the top and bottom.
            memePanel.setFirstRender(false);
            editTextTop.setText(texts.get(0).text);
            editTextBottom.setText(texts.size() > 1 ? texts.get(1).text : "");
        }
        memePanel.invalidate();
    }

    /**
     * Lists the captions on the panel; the one chosen is edited by the menu item's dialog.
     */
    private void chooseCaption(final int itemId) {
        MemePanelTextData[] textLocations = memePanel.getTextLocations();
        final ArrayList<Integer> indexes = new ArrayList<Integer>();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < textLocations.length; i++) {
            if (textLocations[i] != null) {
                indexes.add(i);
                names.add((i + 1) + ". " + textLocations[i].text);
            }
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.genChooseCaption)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editCaption(itemId, indexes.get(which));
                    }
                })
                .show();
    }

    /**
     * The dialogs change a copy of the caption's settings, which is applied only on OK, so Cancel
     * keeps the old look.
     */
    private void editCaption(int itemId, int index) {
        captionIndex = index;
        textSettings = memePanel.getTextSettings(index);
        if (itemId == R.id.menu_text_settings) {
            MemeTextDialogMaker.makeTextEditDialog(activity, textSettings);
        } else {
            // The colour dialog edits settings.color; for the outline that is colorOut.
            colorInOrOut = (itemId == R.id.menu_text_color) ? 0 : 1;
            if (colorInOrOut == 1) {
                textSettings.color = textSettings.colorOut;
            }
            MemeTextColorDialogMaker.makeTextColorDialog(activity, textSettings, colorInOrOut);
        }
    }

    @Override
    public void onMemeTextDialogClicked(int result) {
        if (result == 1) {
            memePanel.setTextSettings(captionIndex, textSettings);
            // Mirrors slots 0 and 1 into the panel's top/bottom fields, which every render
            // copies back into those slots.
            memePanel.setTextLocations(memePanel.getTextLocations());
            memePanel.invalidate();
        }
    }

    @Override
    public void onMemeTextColorDialogClicked(int result) {
        if (result == 1) {
            memePanel.setTextColor(captionIndex, textSettings.color, colorInOrOut);
            memePanel.setTextLocations(memePanel.getTextLocations());
            memePanel.invalidate();
            MemeTextColorDialogMaker.saveRecentColors(this);
        }
    }

    @Override
    public void onMemeBorderDialogClicked(int op) {
        if (op == MemeBorderDialogMaker.MemeBordertDialogListener.MODE_OP_OK) {
            memePanel.setAddBorderVertical(borderSettings.addBorderVertical, true);
            memePanel.setAddBorderHorizontal(borderSettings.addBorderHorizontal, true);
            memePanel.invalidate();
        }
    }

    /**
     * As in MemeViewActivity: isBackToMain is false only while this screen is in front, and the
     * time since onResume is stored on leaving.
     */
    @Override
    protected void onResume() {
        if (appDataLoaded) {
            AdDataV3.isBackToMain = false;
            onResumeTime = System.currentTimeMillis();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (appDataLoaded) {
            AdDataV3.isBackToMain = true;
            AdDataV3.storeUseTime(this, onResumeTime);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (appDataLoaded) {
            if (meme != null) {
                // A download that ends later has no screen to report to.
                meme.setmHandler(null);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The custom bitmap is DataTransferHelper's too: it is kept while this screen may
            // be created again.
            memePanel.destroy(!isFinishing());
        }
        super.onDestroy();
    }
}
