/*
 * Runs the settings screen: onCreate shows the stored language's name in the language row and
 * wires each row either to a language picker or to a plain startActivity for another screen. The
 * picker lists LANGUAGES by each language's own name, pre-checks the stored code, and on a tap
 * writes the new code, calls F_MainActivity.applyLanguage() and updates the row text. defaultPrefs
 * is set in onCreate before any listener is attached, and both the row text and the picker read
 * it, so the picker can't open before it exists.
 */
package com.calnelix.funnyvideo.buzzhunt.activities.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.activities.others.F_MainActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.MoreAppsActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.PolicyActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.ReqVideoActivity;

import java.util.Locale;

/**
 * Settings, opened from the home toolbar's dots: the app language, stored in the default
 * preferences as "lang_setting" and applied by F_MainActivity.applyLanguage(), and the screens
 * nothing else opens (request a video, more apps, privacy policy).
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * Locale codes the app has strings for: res/values holds only the default English texts.
     */
    static final String[] LANGUAGES = {"en"};

    /**
     * Set once in onCreate; showLanguageDialog reads the current code through it and writes the
     * picked one.
     */
    SharedPreferences defaultPrefs;
    TextView languageText;

    /**
     * Names a language in that language itself, so "en" gives "English" whatever locale the phone
     * uses.
     */
    private static String displayName(String code) {
        Locale locale = new Locale(code);
        return locale.getDisplayLanguage(locale);
    }

    private void showLanguageDialog() {
        String[] names = new String[LANGUAGES.length];
        // -1 leaves no item pre-checked when no code is stored or the stored one isn't in
        // LANGUAGES.
        int checked = -1;
        for (int n = 0; n < LANGUAGES.length; n++) {
            names[n] = displayName(LANGUAGES[n]);
            // A missing key gives null, and equals(null) is false, so nothing is checked for a
            // first-time user.
            if (LANGUAGES[n].equals(defaultPrefs.getString("lang_setting", null))) {
                checked = n;
            }
        }
        // The names array is built in LANGUAGES order, so the index the dialog reports also
        // indexes LANGUAGES.
        new AlertDialog.Builder(this)
                .setTitle(R.string.language)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit() writes before returning, so the new code is stored before
                        // applyLanguage() is called on the next line.
                        defaultPrefs.edit().putString("lang_setting", LANGUAGES[which]).commit();
                        F_MainActivity.applyLanguage();
                        languageText.setText(displayName(LANGUAGES[which]));
                        // The list has no OK button, so a single tap both picks the language and
                        // closes the dialog.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Each extra screen opens on top of this one, so Back returns to the settings.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        languageText = (TextView) findViewById(R.id.txtLanguage);
        // Only a stored code is shown; with none, the row keeps the text its layout gives it.
        if (defaultPrefs.contains("lang_setting")) {
            languageText.setText(displayName(defaultPrefs.getString("lang_setting", "")));
        }

        // The back arrow only finishes this screen; nothing is saved here, since a language pick
        // is stored the moment it is tapped.
        findViewById(R.id.imgBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.lyLanguage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });
        findViewById(R.id.lyReqVideo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(ReqVideoActivity.class);
            }
        });
        findViewById(R.id.lyMoreApps).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(MoreAppsActivity.class);
            }
        });
        findViewById(R.id.lyPolicy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(PolicyActivity.class);
            }
        });
    }
}
