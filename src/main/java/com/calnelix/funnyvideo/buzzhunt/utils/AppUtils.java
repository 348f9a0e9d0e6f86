/*
 * Static helpers shared across the app for files, network state, toasts, dates, tab fonts and
 * server addresses. initKeys decrypts the EncryptedKeys values into the static key fields. The URL
 * getters join fixed sets of those fields and pass the result to serverUrlOr, so initKeys must run
 * before them. getDeviceKey and getApiKey wrap a middle part in keyHead and keyTail, filling one
 * of the two lazily when initKeys has not set it.
 */
package com.calnelix.funnyvideo.buzzhunt.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelix.funnyvideo.buzzhunt.R;

import java.io.File;
import java.security.GeneralSecurityException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils extends Application {
    /**
     * initKeys fills keyBase through keyTenth. Java concatenation turns a null field into the text
     * null, so a failed decrypt shows up inside the built string rather than as an exception.
     */
    public static String keyHead,
            keyBase,
            keyMiddle,
            keyTail,
            keyFirst,
            keySecond,
            keyThird,
            keyFourth,
            keyFifth,
            keySixth,
            keySeventh,
            keyEighth,
            keyNinth,
            keyTenth,
            keyEleventh,
            keyTwelfth,
            keyThirteenth,
            keyFourteenth,
            keyFifteenth,
            keySixteenth,
            keySeventeenth;

    /**
     * Update prompt fields, written at start-up from the splash reply.
     */
    public static String forceUpdate, forceUpdateMessage, updateMessage, latestVersionCode;

    public static String TAG = AppUtils.class.getSimpleName();
    /**
     * Name of a stored setting rather than a value; callers use it as a key.
     */
    public static String TUTORIAL_KEY = "tutorial_key";

    /**
     * Sums file lengths depth-first through subdirectories; a directory that does not exist yields
     * 0. For example, a folder with a 100-byte file and a subfolder holding a 50-byte file gives
     * 150.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        if (dir.exists()){
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    size += getFolderSize(file);
                } else {
                    size += file.length();
                }
            }
        }
        return size;
    }

    /**
     * Check if network is connected or not
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isInternetConnected = false;
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    // checks if one of the network info objects is in CONNECTED state
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        isInternetConnected = true;
                        break;
                    }
                }
            }
        }
        return isInternetConnected;
    }

    /**
     * The digit group is the floor of log base 1024 of size. For 1536, log10(1536)/log10(1024) is
     * about 1.06, giving group 1; 1536/1024 = 1.5 is formatted as "1.5 KB". Zero or negative sizes
     * return "0".
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Integer division truncates, so 1,572,864 bytes gives 1 and anything under 1,048,576 gives 0;
     * non-positive input also returns 0.
     */
    public static long bytesToMegabytes(final long valBytes) {
        if (valBytes > 0L) {
            return valBytes / 1024L / 1024L;
        }
        return 0L;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is the only path to false.
     */
    public static boolean isPackageInstalled(final Context context, final String appPackage) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;

        try {
            pm.getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Inflates custom_toast, styles its text view, and swaps it in with setView, so the text shows
     * in the custom layout rather than the default toast view. The font is loaded from assets on
     * every call.
     */
    public static void showCustomToast(Context context, final String text) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast, null);
        TextView messageView = (TextView) layout.findViewById(R.id.catItem);
        CardView cardView = (CardView) layout.findViewById(R.id.card_viewLan);
        cardView.setBackgroundColor(context.getResources().getColor(R.color.black));
        messageView.setTextColor(context.getResources().getColor(R.color.white));
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        messageView.setText(text);
        Typeface quicksandFont = Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Bold.ttf");
        messageView.setTypeface(quicksandFont, Typeface.BOLD);
        messageView.setTextSize(16);
        toast.setView(layout);
        toast.show();
    }

    /*
    * validating email id
    * */
    public static boolean isValidEmail(String target) {
        String emailregex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(emailregex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(target);
        return matcher.matches();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Children are deleted first because a directory can be deleted only when empty. The return
     * value reports only whether the top item itself was deleted.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        return fileOrDirectory.delete();
    }

    /**
     * Returns an empty string when dateStr does not match the input pattern. hh is the 12-hour
     * field, and the output month is abbreviated in the default locale.
     */
    public static String formatDate(String dateStr) {
        String formattedDate = "";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = null;
        try {
            date = inputFormat.parse(dateStr);
            formattedDate = outputFormat.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Assumes the TabLayout's first child is the strip of tab views. It changes every TextView
     * inside each tab, so it must run after the tabs exist. Setting the transformation method to
     * null drops any all-caps styling, so titles show as written.
     */
    public static void applyCustomFontToTabs(Context context, TabLayout tabLayout) {
        int textSize = 22;
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        Typeface quicksandFont = Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Bold.ttf");
        int tabsCount = tabStrip.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(j);
            int tabChildsCount = tabView.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = tabView.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(quicksandFont);
                    ((TextView) tabViewChild).setTransformationMethod(null);
                    ((TextView) tabViewChild).setTextSize(textSize);
                }
            }
        }
    }

    /*
    * Getting device key built around the device's android id
    * */
    public static String getDeviceKey(Context context) {
        // Wraps the Android id in keyHead and keyTail. Each call fills at most one of the two when
        // it is still null, keyHead first, so the result depends on whether initKeys ran before.
        String key;
        key = getAndroidId(context);
        if (keyHead == null) {
            keyHead = decrypt("EH0Sgrac9f1bxca$)1!9-=!534568b4e31BV2nmQN==kPi@$)1!9-=!534534-eGkPYDU9urtF9ieG", EncryptedKeys.encryptedKey2);
        } else if (keyTail == null) {
            keyTail = decrypt("EH0Sgrac9f1bxca$)1!9-=!534568b4e31BV2nmQN==kPi@$)1!9-=!534534-eGkPYDU9urtF9ieG", EncryptedKeys.encryptedKey4);
        }
        key = keyHead + key + keyTail;
        return key;
    }

    /*
    * Getting API key
    * */

    public static String getApiKey() {
        // Uses the same head-and-tail wrapping and lazy filling as getDeviceKey, around a fixed
        // middle literal instead of the device id.
        String key;
        key = "b8149e88c28aefd7470d589032f607471eb3407846dd2b1329ae4c51e18b88f0";
        if (keyHead == null) {
            keyHead = decrypt("EH0Sgrac9f1bxca$)1!9-=!534568b4e31BV2nmQN==kPi@$)1!9-=!534534-eGkPYDU9urtF9ieG", EncryptedKeys.encryptedKey2);
        } else if (keyTail == null) {
            keyTail = decrypt("EH0Sgrac9f1bxca$)1!9-=!534568b4e31BV2nmQN==kPi@$)1!9-=!534534-eGkPYDU9urtF9ieG", EncryptedKeys.encryptedKey4);
        }
        key = keyHead + key + keyTail;
        return key;
    }

    /**
     * Each field is decrypt of a literal key paired with one EncryptedKeys value. decrypt returns
     * null instead of throwing, so one failed entry leaves its field null and the others are still
     * set.
     */
    public static void initKeys() {
        try {
            keyBase = decrypt("EH0Sgrac9f$)1!9-=!534532f607471eb34078$)1!9-=!5345tBV2mQNNUhAlU2x$)1!9-=!5345QB9eG", EncryptedKeys.encryptedKey1);
            keyHead = decrypt("EH0Sgrac9f1bxca$)1!9-=!534568b4e31BV2nmQN==kPi@$)1!9-=!534534-eGkPYDU9urtF9ieG", EncryptedKeys.encryptedKey2);
            keyMiddle = decrypt("b8149e88c28aefd7470d589032f607471eb3407846dd2b1329ae4c51e18b88f0", EncryptedKeys.encryptedKey3);
            keyTail = decrypt("EH0Sgrac9f1bxca$)1!9-=!534568b4e31BV2nmQN==kPi@$)1!9-=!534534-eGkPYDU9urtF9ieG", EncryptedKeys.encryptedKey4);
            keyFirst = decrypt("ca68b4e3131ed8a744UhAlUrt83==kPi$)1!9-=!5345KbxtvBV2nmQN==kPieGkPY$)1!9-=!5345AGaISLZU", EncryptedKeys.encryptedKey5);
            keySecond = decrypt("EH0Sgrac9f$)1!9-=!534532f607471eb34078$)1!9-=!5345tBV2mQNNUhAlU2x$)1!9-=!5345QB9eG", EncryptedKeys.encryptedKey6);
            keyFourth = decrypt("ca68b4e3131ed8a744UhAlUrt83==kPi$)1!9-=!5345KbxtvBV2nmQN==kPieGkPY$)1!9-=!5345AGaISLZU", EncryptedKeys.encryptedKey7);
            keyThird = decrypt("b8149e88c28aefd7470d589032f607471eb3407846dd2b1329ae4c51e18b88f0", EncryptedKeys.encryptedKey8);
            keyFifth = decrypt("b8149e88c28aefd7470d589032f607471eb3407846dd2b1329ae4c51e18b88f0", EncryptedKeys.encryptedKey9);
            keySixth = decrypt("ca68b4e3131ed8a744UhAlUrt83==kPi$)1!9-=!5345KbxtvBV2nmQN==kPieGkPY$)1!9-=!5345AGaISLZU", EncryptedKeys.encryptedKey10);
            keySeventh = decrypt("EH0Sgrac9f$)1!9-=!534532f607471eb34078$)1!9-=!5345tBV2mQNNUhAlU2x$)1!9-=!5345QB9eG", EncryptedKeys.encryptedKey11);
            keyEighth = decrypt("EH0Sgrac9f1bxca$)1!9-=!534568b4e31BV2nmQN==kPi@$)1!9-=!534534-eGkPYDU9urtF9ieG", EncryptedKeys.encryptedKey12);
            keyNinth = decrypt("b8149e88c28aefd7470d589032f607471eb3407846dd2b1329ae4c51e18b88f0", EncryptedKeys.encryptedKey13);
            keyTenth = decrypt("ca68b4e3131ed8a744UhAlUrt83==kPi$)1!9-=!5345KbxtvBV2nmQN==kPieGkPY$)1!9-=!5345AGaISLZU", EncryptedKeys.encryptedKey14);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String buildKeyC() {
        String key = null;
        try {
            // Joins keyBase, keyMiddle, keyFirst, keySecond and keyFourth in that order;
            // serverUrlOr can replace the result.
            key = keyBase + keyMiddle + keyFirst + keySecond + keyFourth;
        } catch (Exception e) {
        }
        return serverUrlOr(key);
    }

    public static String buildKeyD() {
        String key = null;
        try {
            // The shortest combination here: keyBase, keyMiddle and keyEighth.
            key = keyBase + keyMiddle + keyEighth;
        } catch (Exception e) {
        }
        return serverUrlOr(key);
    }

    public static String buildKeyF() {
        String key = null;
        try {
            // Shares its first four parts with buildKeyC, then adds keyThird and keyFifth.
            key = keyBase + keyMiddle + keyFirst + keySecond + keyThird + keyFifth;
        } catch (Exception e) {
        }
        return serverUrlOr(key);
    }

    public static String getCategoryImageUrl() {
        String key = null;
        try {
            // Uses the same first five parts as buildKeyF, then adds keySeventh instead of
            // keyFifth.
            key = keyBase + keyMiddle + keyFirst + keySecond + keyThird + keySeventh;
        } catch (Exception e) {
        }
        return serverUrlOr(key);

    }

    public static String getThumbnailBaseUrl() {
        String key = null;
        try {
            // Uses the same first five parts again, then adds keySixth.
            key = keyBase + keyMiddle + keyFirst + keySecond + keyThird + keySixth;
        } catch (Exception e) {
        }
        return serverUrlOr(key);

    }

    public static String getMoreAppsImageUrl() {
        String key = null;
        try {
            // Starts like buildKeyD with keyBase, keyMiddle and keyEighth, then adds keyNinth and
            // keyTenth.
            key = keyBase + keyMiddle + keyEighth + keyNinth + keyTenth;
        } catch (Exception e) {
        }
        return serverUrlOr(key);

    }

    /**
     * The system property server_url, when set, points every URL getter at that server; it is
     * read on each call.
     */
    private static String serverUrlOr(String hiddenUrl) {
        String serverUrl = System.getProperty("server_url");
        return serverUrl != null ? serverUrl : hiddenUrl;
    }

    /**
     * Passes key then value to com.b.a.a_2.a. Any exception yields null, and only a
     * GeneralSecurityException is printed.
     */
    public static String decrypt(String key, String value) {
        String decryptedValue = null;
        try {
            decryptedValue = com.b.a.a_2.a(key, value);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return decryptedValue;
    }
}
