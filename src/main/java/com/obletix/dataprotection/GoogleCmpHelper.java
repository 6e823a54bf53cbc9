/*
 * Runs the User Messaging Platform consent flow for an Activity and reports its end through a
 * listener. requestConsentInfoUpdate refreshes consent information, then checkShouldShowForm
 * stores via SettingsHelper whether privacy options are required. If they are, it either loads and
 * shows the form unconditionally or lets the platform show it only when needed. Each path in the
 * shown code ends in one consentLogicFinished call, true when a step failed and false otherwise;
 * consentDialogLoaded fires only on the unconditional path, just before the form is shown.
 */
package com.obletix.dataprotection;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.obletix.help.SettingsHelper;

public class GoogleCmpHelper {
    private static final String TAG = "GoogleCmpHelper";

    public interface GoogleCmpHelperListener {
        void consentDialogLoaded();
        void consentLogicFinished(boolean hasError);
    }

    /**
     * Called from library callbacks with no null check, so the constructor must receive a non-null
     * listener.
     */
    private GoogleCmpHelperListener googleCmpHelperListener;

    public GoogleCmpHelper(GoogleCmpHelperListener googleCmpHelperListener){
        this.googleCmpHelperListener = googleCmpHelperListener;
    }

    /**
     * showForm matters only once the update succeeds and privacy options are required; on every
     * other path the listener is simply told the flow finished.
     */
    public void requestConsentInfoUpdate(Activity activity, boolean showForm) {

        // Tells the platform the user is not under the age of consent for this request.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // Nothing more happens until either the success or the failure listener runs; the flow
        // continues only through them.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        checkShouldShowForm(activity, consentInformation, showForm);
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                        // The update failed, so no form is attempted and the listener receives the
                        // error result.
                        googleCmpHelperListener.consentLogicFinished(true);
                    }
                });
    }

    /**
     * The branch depends on the privacy-options requirement status, not on consent status. The
     * stored flag is written before any form work, so it holds even if loading later fails.
     */
    private void checkShouldShowForm(Activity activity, ConsentInformation consentInformation, boolean showForm){
        if (consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            SettingsHelper.setGoogleCpmShow(activity, true);
            if (showForm){
                showConsentForm(activity);
            }
            else {
                showConsentFormIfRequired(activity);
            }
        }
        else {
            // With no requirement, no form is shown and the flow ends without error.
            SettingsHelper.setGoogleCpmShow(activity, false);
            googleCmpHelperListener.consentLogicFinished(false);
        }
    }

    /**
     * The platform decides whether a form is needed; a null error in the dismissed callback counts
     * as success.
     */
    private void showConsentFormIfRequired(Activity activity) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError loadAndShowError) {
                        if (loadAndShowError != null) {
                            // Consent gathering failed.
                            Log.w(TAG, String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
                            googleCmpHelperListener.consentLogicFinished(true);
                        }
                        else {
                            googleCmpHelperListener.consentLogicFinished(false);
                        }
                    }
                }
        );
    }

    /**
     * Loads the form without checking consent status, so it appears every time this path is taken.
     */
    private void showConsentForm(Activity activity) {
        UserMessagingPlatform.loadConsentForm(
                activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // Consent form has been loaded
                        googleCmpHelperListener.consentDialogLoaded();
                        // The listener hears consentDialogLoaded before show is called and
                        // consentLogicFinished only once the form is dismissed.
                        consentForm.show(activity,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        if (formError != null) {
                                            Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                                            googleCmpHelperListener.consentLogicFinished(true);
                                        } else {
                                            googleCmpHelperListener.consentLogicFinished(false);
                                        }
                                    }
                                }
                        );
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError loadError) {
                        // Consent form has not been loaded
                        googleCmpHelperListener.consentLogicFinished(true);
                    }
                });
    }

}
