/*
 * Decides on each call whether to show the in-app privacy banner on the main screen, and wires up
 * its two buttons. The banner appears only for users detected as US-based, once the enabling year
 * is reached, while stored consent is still 0, and at most three times. Either button records
 * consent 1 and hides the banner, and one of them also opens ConsentDataActivity.
 */
package com.obletix.dataprotection;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletix.help.SettingsHelper;
import com.obletix.memegenerator2source.MainActivity;
import com.obletix.memegenerator2source.R;

import java.util.Calendar;

public class CcpaHelper {
    private static int yearToEnable = 2020;

    public static void initCcpaBaner(final MainActivity mainActivity) {
        final RelativeLayout ccpaBanner = (RelativeLayout) mainActivity.findViewById(R.id.ccpaBanner);

        boolean isCcpaUsCountry = EuDetector.isUsCountry(mainActivity) && getCcpaEnabled(mainActivity);
        boolean isCcpaBannerEnabled = false;
        // consent value 0: not asked yet
        if (isCcpaUsCountry && SettingsHelper.getDataConsent(mainActivity) == 0) {
            int ccpaCount = SettingsHelper.getCcpaCount(mainActivity);
            // The counter goes up each time the banner is shown: stored counts 0, 1 and 2 show it
            // and leave 1, 2 and 3, so from the fourth call on it stays hidden even if consent is
            // still 0.
            if (ccpaCount < 3) {
                isCcpaBannerEnabled = true;
                SettingsHelper.setCcpaCount(mainActivity, ccpaCount + 1);
            }
        }

        if (isCcpaBannerEnabled) {
            ccpaBanner.setVisibility(View.VISIBLE);

            TextView textCcpaTitle = (TextView) mainActivity.findViewById(R.id.textCcpaTitle);
            String ccpaBannerTitle = mainActivity.getString(R.string.ccpaBannerTitle);
            textCcpaTitle.setText(ccpaBannerTitle);

            TextView textCcpaDismiss = (TextView) mainActivity.findViewById(R.id.textCcpaDismiss);
            // Dismissing stores consent 1, the same value the consent screen's Yes button writes,
            // so from then on neither the banner nor the consent screen appears.
            textCcpaDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsHelper.setDataConsent(mainActivity, 1);
                    ccpaBanner.setVisibility(View.GONE);
                }
            });

            TextView textCcpaMore = (TextView) mainActivity.findViewById(R.id.textCcpaMore);
            textCcpaMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsHelper.setDataConsent(mainActivity, 1);
                    ccpaBanner.setVisibility(View.GONE);
                    Intent intent = new Intent(mainActivity, ConsentDataActivity.class);
                    mainActivity.startActivity(intent);
                }
            });

        } else {
            ccpaBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true once the current year on the device calendar is at least yearToEnable.
     */
    private static boolean getCcpaEnabledTimer(final Activity activity) {
        Calendar calendar = Calendar.getInstance();

        int currentDay = calendar.get(Calendar.DATE);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;

        int currentYear = calendar.get(Calendar.YEAR);

        if (currentYear >= yearToEnable) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean getCcpaEnabled(final Activity activity) {
        return getCcpaEnabledTimer(activity);
    }
}
