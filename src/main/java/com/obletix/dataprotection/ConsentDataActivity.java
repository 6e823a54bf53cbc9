/*
 * Full-screen privacy consent screen that explains data use, links to the privacy policy and
 * stores the user's answer. The action bar title depends on the detected region and the paragraph
 * text on the free or paid edition. The Yes and No buttons write consent 1 or 2 through
 * SettingsHelper. Two intent extras set by the caller decide whether answering restarts the app or
 * just closes the screen, and whether Back may leave the screen without an answer.
 */
package com.obletix.dataprotection;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obletix.help.ActivityHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.memegenerator2source.AppVersion;
import com.obletix.memegenerator2source.R;

public class ConsentDataActivity extends Activity {
    private ActionBar actionBar;
    private Activity activity;

    /**
     * Boolean extra: when true, either answer restarts the whole app through ActivityHelper
     * instead of just finishing; EuDetector passes its autoRestart flag here.
     */
    public static final String EXTRA_RESTART = "EXTRA_RESTART";
    /**
     * Boolean extra: Back closes the screen only when this is true; EuDetector's launch leaves it
     * out, so there the user must press Yes or No.
     */
    public static final String EXTRA_FROM_SETTINGS = "EXTRA_FROM_SETTINGS";
    private boolean doRestartOnConsent;
    private boolean fromSettingsScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_consent_data);

        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            // Order matters: EuDetector's EU list also holds "br", so Brazil has to be tested
            // before the EU check to get the LGPD title; the US is tested first of all.
            if (EuDetector.isUsCountry(activity)) {
                String title = getString(R.string.privacyPolicy) + " / " + getString(R.string.ccpaTitle);
                actionBar.setTitle(title);
            } else if (EuDetector.isBrazil(activity)) {
                actionBar.setTitle(R.string.lgpdTitle);
            } else if (EuDetector.isEuCountry(activity)) {
                actionBar.setTitle(R.string.gdprTitle);
            } else {
                actionBar.setTitle(R.string.privacyPolicy);
            }
        }
        doRestartOnConsent = getIntent().getBooleanExtra(EXTRA_RESTART, false);
        fromSettingsScreen = getIntent().getBooleanExtra(EXTRA_FROM_SETTINGS, false);

        initView();
    }

    private void initView() {
        String appName = getString(R.string.app_name);
        TextView gdprParag1 = (TextView) findViewById(R.id.gdprParag1);
        String gdprParag1Text = getString(R.string.gdprParag1);
        String text = appName + " " + gdprParag1Text;
        gdprParag1.setText(text);

        TextView gdprParag2 = (TextView) findViewById(R.id.gdprParag2);
        String gdprParag2text;
        if (AppVersion.isFreeVersion(activity)) {
            String p1 = appName + " " + getString(R.string.gdprParag2part1o2Free) + " ";
            String p2 = appName + " " + getString(R.string.gdprParag2part2o2);
            gdprParag2text = p1 + p2;
        } else {
            String p1 = appName + " " + getString(R.string.gdprParag2part1o2Paid) + " ";
            String p2 = appName + " " + getString(R.string.gdprParag2part2o2);
            gdprParag2text = p1 + p2;
        }
        gdprParag2.setText(gdprParag2text);

        TextView gdprParag3 = (TextView) findViewById(R.id.gdprParag3);
        String paragraphP1 = getString(R.string.gdprParag3part1o2) + " ";
        String paragraphP2 = " " + getString(R.string.gdprParag3part2o2);
        String link = getString(R.string.privacyPolicy);
        String allText = paragraphP1 + link + paragraphP2;
        SpannableString ss = new SpannableString(allText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                EuDetector.openPrivacyPolicy(activity);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // The clickable span covers only the link text between the two parts, and the spaces
        // around it stay outside; e.g. a 9-character first part and a 14-character link give the
        // range 9 to 23.
        int[] linkRange = new int[]{paragraphP1.length(), paragraphP1.length() + link.length()};
        ss.setSpan(clickableSpan, linkRange[0], linkRange[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        gdprParag3.setText(ss);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; the highlight color
        // tints the span while it is pressed.
        gdprParag3.setMovementMethod(LinkMovementMethod.getInstance());
        gdprParag3.setHighlightColor(activity.getResources().getColor(R.color.actionBarRdeca));

        findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsHelper.setDataConsent(activity, 1);
                if (doRestartOnConsent) {
                    ActivityHelper.restartApp(activity);
                } else {
                    activity.finish();
                }
            }
        });

        // Refusal is stored as 2; hasConsent treats only 1 as consent, so ads are then requested
        // with the extra network settings.
        findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsHelper.setDataConsent(activity, 2);
                if (doRestartOnConsent) {
                    ActivityHelper.restartApp(activity);
                } else {
                    activity.finish();
                }
            }
        });

        TextView gdprParag4 = (TextView) findViewById(R.id.gdprParag4);
        // In the paid edition the first paragraph is hidden and paragraph four gets the paid text.
        if (!AppVersion.isFreeVersion(activity)) {
            gdprParag1.setVisibility(View.GONE);
            gdprParag4.setText(R.string.gdprParag4Paid);
        }
    }


    @Override
    public void onBackPressed() {
        if (fromSettingsScreen) {
            super.onBackPressed();
        }
    }
}
