/*
 * Works out whether the user is in the US, in the EU list or in Brazil, and runs the app's own
 * consent flow. Each region check tries the network country code first, then the SIM code if the
 * first gave no match. It reads the device locale only when neither telephony source produced a
 * usable code, and caches the answer in a static Boolean for the rest of the process. Consent
 * itself is kept in SettingsHelper as 0 (not asked), 1 (given) or 2 (refused), and the helpers
 * here read it to decide whether to launch ConsentDataActivity and whether ads go without the
 * extra settings.
 */
package com.obletix.dataprotection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.obletix.help.SettingsHelper;

public class EuDetector {

    enum TestCountry {
        NONE, EU, USA, BRAZIL, OTHER;
    }

    /**
     * Any value other than NONE makes every region check return a fixed answer without touching
     * telephony or the cache; e.g. USA makes isUsCountry true and both isEuCountry and isBrazil
     * false.
     */
    private static final TestCountry testCountry = TestCountry.NONE;
    private static final String newParagraph = "\n\n";


    private static final String policyLinkMgFree = "https://www.iubenda.com/privacy-policy/16434699";

    /**
     * Null means not computed yet; once set, each value is reused for the life of the process, so
     * a later SIM or network change is not seen.
     */
    private static Boolean isEuCountry = null;
    private static Boolean isUsCountry = null;
    private static Boolean isBrazilCountry = null;

    /**
     * Matched case-insensitively against two-letter codes; "br" is included, so a Brazilian code
     * makes isEuCountry true as well as isBrazil.
     */
    private static final String[] euCodes = {"at","be","bg","hr","cy","cz","dk","ee","fi","fr","de","gr","hu","ie","it","lv","lt","lu","mt","nl","pl","pt","ro","sk","si","es","se","gb", "br"};

    /**
     * isUsCountry accepts codes of two or more characters, so the three-letter entry can match,
     * while the EU and Brazil checks take exactly two.
     */
    private static final String[] usCodes = {"us","usa"};

    /**
     * Returns true if either the network or the SIM country code is in euCodes; e.g. network "us"
     * with SIM "de" gives true, because the SIM is still checked after a non-match. synchronized
     * keeps the first computation and the cache write to one thread at a time.
     */
    public synchronized static boolean isEuCountry(Context context) {
        if (testCountry != TestCountry.NONE) {
            return testCountry == TestCountry.EU;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (isEuCountry == null) {
                // Set to false before probing, so even if every lookup fails the cached answer
                // becomes false and later calls skip detection.
                isEuCountry = false;
                boolean hasNoValueYet = true;
                if (isEuCountry == false) {
                    try {
                        // If telephonyManager is null this throws, the exception is caught just
                        // below, and hasNoValueYet stays true, so the locale fallback can still
                        // run.
                        String countryIso = telephonyManager.getNetworkCountryIso();
                        if (countryIso != null) {
                            if (countryIso.length() == 2) {
                                hasNoValueYet = false;
                                isEuCountry = checkForEuCode(countryIso);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (isEuCountry == false) {
                    try {
                        String simCountryIso = telephonyManager.getSimCountryIso();
                        if (simCountryIso != null) {
                            if (simCountryIso.length() == 2) {
                                hasNoValueYet = false;
                                isEuCountry = checkForEuCode(simCountryIso);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (isEuCountry == false) {
                    // The locale is used only when neither telephony code had two characters; e.g.
                    // network code "" and a null SIM code with locale country "FR" give true, but
                    // a network code "us" stops the locale from being read.
                    if (hasNoValueYet) {
                        try {
                            String countryIso = context.getResources().getConfiguration().locale.getCountry();
                            if (countryIso != null) {
                                if (countryIso.length() == 2) {
                                    hasNoValueYet = false;
                                    isEuCountry = checkForEuCode(countryIso);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return isEuCountry;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same three-step lookup as isEuCountry but against usCodes, with its own cache; e.g. network
     * code "ca" with SIM code "us" gives true.
     */
    public synchronized static boolean isUsCountry(Context context) {
        if (testCountry != TestCountry.NONE) {
            return testCountry == TestCountry.USA;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if( isUsCountry == null) {
                isUsCountry = false;
                boolean hasNoValueYet = true;
                if (isUsCountry == false) {
                    try {
                        String countryIso = telephonyManager.getNetworkCountryIso();
                        if (countryIso != null) {
                            if (countryIso.length() >= 2) {
                                hasNoValueYet = false;
                                isUsCountry = checkForUsCode(countryIso);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (isUsCountry == false) {
                    try {
                        String simCountryIso = telephonyManager.getSimCountryIso();
                        if (simCountryIso != null) {
                            if (simCountryIso.length() >= 2) {
                                hasNoValueYet = false;
                                isUsCountry = checkForUsCode(simCountryIso);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (isUsCountry == false) {
                    if (hasNoValueYet) {
                        try {
                            String countryIso = context.getResources().getConfiguration().locale.getCountry();
                            if (countryIso != null) {
                                if (countryIso.length() >= 2) {
                                    hasNoValueYet = false;
                                    isUsCountry = checkForUsCode(countryIso);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return isUsCountry;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static final String brazilCode = "br";

    /**
     * The same lookup again, taking codes of exactly two characters, matching only brazilCode and
     * cached in isBrazilCountry.
     */
    public synchronized static boolean isBrazil(Context context) {
        if (testCountry != TestCountry.NONE) {
            return testCountry == TestCountry.BRAZIL;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (isBrazilCountry == null) {
                isBrazilCountry = false;
                boolean hasNoValueYet = true;
                if (isBrazilCountry == false) {
                    try {
                        String countryIso = telephonyManager.getNetworkCountryIso();
                        if (countryIso != null) {
                            if (countryIso.length() == 2) {
                                hasNoValueYet = false;
                                isBrazilCountry = checkForBrazilCode(countryIso);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (isBrazilCountry == false) {
                    try {
                        String simCountryIso = telephonyManager.getSimCountryIso();
                        if (simCountryIso != null) {
                            if (simCountryIso.length() == 2) {
                                hasNoValueYet = false;
                                isBrazilCountry = checkForBrazilCode(simCountryIso);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (isBrazilCountry == false) {
                    if (hasNoValueYet) {
                        try {
                            String countryIso = context.getResources().getConfiguration().locale.getCountry();
                            if (countryIso != null) {
                                if (countryIso.length() == 2) {
                                    hasNoValueYet = false;
                                    isBrazilCountry = checkForBrazilCode(countryIso);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return isBrazilCountry;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both sides are upper-cased, so "BR", "br" and "Br" all match.
     */
    private static boolean checkForBrazilCode(String isoCode) {
        String code = isoCode.toUpperCase();

        boolean result = false;

        if (brazilCode.toUpperCase().equals(code)) {
            result = true;
        }
        return result;
    }

    /**
     * Linear, case-insensitive scan of euCodes that stops at the first match.
     */
    private static boolean checkForEuCode(String isoCode) {
        String code = isoCode.toUpperCase();

        boolean result = false;
        for (int i=0; i<euCodes.length; i++) {
            if (euCodes[i].toUpperCase().equals(code)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static boolean checkForUsCode(String isoCode) {
        String code = isoCode.toUpperCase();

        boolean result = false;
        for (int i=0; i<usCodes.length; i++) {
            if (usCodes[i].toUpperCase().equals(code)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns true only when it started ConsentDataActivity, so callers can tell that screen is
     * now in front; when the getGoogleCpmShow setting is on it never opens the screen and returns
     * false.
     */
    public static boolean checkAndOpenConsentActivity(Activity activity, boolean autoRestart) {
        boolean googleCmpShow = SettingsHelper.getGoogleCpmShow(activity);
        if (googleCmpShow) {
            // no display of my consent activity
            return false;
        } else {
            return checkAndOpenConsentActivityInner(activity, autoRestart);
        }
    }

    private static boolean checkAndOpenConsentActivityInner(Activity activity, boolean autoRestart) {
        boolean returnValue = false;

        int dataConc = SettingsHelper.getDataConsent(activity);
        // consent value 0: not asked yet
        if (dataConc == 0) {
            // EXTRA_FROM_SETTINGS is not set, so Back does nothing on that screen and the user
            // must answer Yes or No.
            Intent intent = new Intent(activity, ConsentDataActivity.class);
            intent.putExtra(ConsentDataActivity.EXTRA_RESTART, autoRestart);
            activity.startActivity(intent);
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Only the stored value 1 counts; 0 (not asked) and 2 (refused) both return false.
     */
    public static boolean hasConsent(Context context) {
        int dataConc = SettingsHelper.getDataConsent(context);
        if (dataConc == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hands the fixed privacy policy address to whichever app handles ACTION_VIEW for it.
     */
    public static void openPrivacyPolicy(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(policyLinkMgFree));
        context.startActivity(intent);
    }
}
