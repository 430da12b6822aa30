/*
 * Robolectric tests for the sound settings screen. Each test seeds the four keys of the
 * "sound_setting" preferences through open and builds the activity. It then drives sliders, mute
 * buttons, save or format, and checks the row labels, mute icons, stored keys and the result
 * intent. The setting field holds the current activity for the seek and assertRow helpers, so open
 * must run first in every test. The flag TEST_COMET_FLG decides whether the format button is
 * usable.
 */
package com.Allalix.EP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sound settings screen: loading, sliders, mute buttons, save and format. */
@RunWith(RobolectricTestRunner.class)
public class SettingSoundActivityTest {
    private SettingSoundActivity setting;

    private SharedPreferences preferences() {
        // Mode 0 is MODE_PRIVATE; this is the same store the launcher test reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sound_setting", 0);
    }

    /** Stores the four keys and opens the screen, with TEST_COMET_FLG when comet is true. */
    private void open(int mute_bgm, int volume_bgm, int mute_se, int volume_se, boolean comet) {
        // apply updates the in-memory preferences at once, so the activity built a few lines later
        // already sees the values.
        preferences().edit().putInt("mute_bgm", mute_bgm).putInt("volume_bgm", volume_bgm)
                .putInt("mute_se", mute_se).putInt("volume_se", volume_se).apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingSoundActivity.class);
        // Without this extra the format button stays hidden and disabled.
        if (comet) intent.putExtra("TEST_COMET_FLG", true);
        setting = Robolectric.buildActivity(SettingSoundActivity.class, intent).setup().get();
    }

    private SeekBar seek(int id) {
        return (SeekBar) setting.findViewById(id);
    }

    /** Checks a row's label and icon: "NN %" with the sound-on icon, or label_no_volume with the muted one. */
    private void assertRow(int txt_id, int btn_id, Integer percent) {
        String label = ((TextView) setting.findViewById(txt_id)).getText().toString();
        // getCreatedFromResId tells which drawable resource the icon came from, so the test can
        // tell the two icons apart.
        int icon = shadowOf(((ImageButton) setting.findViewById(btn_id)).getDrawable()).getCreatedFromResId();
        // A null percent stands for a muted row.
        if (percent == null) {
            assertEquals(setting.getString(R.string.label_no_volume), label);
            assertEquals(R.drawable.ic_lock_silent_mode, icon);
        } else {
            assertEquals(percent + " %", label);
            assertEquals(R.drawable.ic_lock_silent_mode_off, icon);
        }
    }

    @Test
    public void opensFromStoredPreferencesWithFormatHidden() {
        // Any stored mute value of 1 or more counts as muted.
        open(0, 40, 2, 30, false);
        assertEquals(40, seek(R.id.seek_bgm).getProgress());
        assertEquals(30, seek(R.id.seek_se).getProgress());
        assertRow(R.id.txt_bgm, R.id.btn_mute_bgm, 40);
        assertRow(R.id.txt_se, R.id.btn_mute_se, null);
        View btn_format = setting.findViewById(R.id.btn_format);
        // Opened without the flag, the format button is both invisible and disabled.
        assertEquals(View.INVISIBLE, btn_format.getVisibility());
        assertFalse(btn_format.isEnabled());
        // Until save or format, the result stays cancelled, so leaving the screen keeps
        // MainActivity's volumes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(setting).getResultCode());
    }

    @Test
    public void sliderLabelFollowsValueAndZeroMutes() {
        open(0, 40, 1, 30, false);
        seek(R.id.seek_bgm).setProgress(70);
        assertRow(R.id.txt_bgm, R.id.btn_mute_bgm, 70);
        // A slider at 0 shows the row as muted, with the muted icon.
        seek(R.id.seek_bgm).setProgress(0);
        assertRow(R.id.txt_bgm, R.id.btn_mute_bgm, null);
        // A muted SE comes back on when its slider moves above 0.
        seek(R.id.seek_se).setProgress(20);
        assertRow(R.id.txt_se, R.id.btn_mute_se, 20);
    }

    @Test
    public void muteButtonsToggleAndKeepTheSlider() {
        open(0, 40, 0, 30, false);
        // Each mute button toggles only its own row; the SE row stays at 30.
        setting.findViewById(R.id.btn_mute_bgm).performClick();
        assertRow(R.id.txt_bgm, R.id.btn_mute_bgm, null);
        assertRow(R.id.txt_se, R.id.btn_mute_se, 30);
        setting.findViewById(R.id.btn_mute_se).performClick();
        assertRow(R.id.txt_se, R.id.btn_mute_se, null);
        setting.findViewById(R.id.btn_mute_bgm).performClick();
        assertRow(R.id.txt_bgm, R.id.btn_mute_bgm, 40);
        setting.findViewById(R.id.btn_mute_se).performClick();
        assertRow(R.id.txt_se, R.id.btn_mute_se, 30);
        // Toggling mute never moves the sliders, which is why unmuting shows 40 and 30 again.
        assertEquals(40, seek(R.id.seek_bgm).getProgress());
        assertEquals(30, seek(R.id.seek_se).getProgress());
    }

    @Test
    public void saveStoresKeysAndReturnsVolumesEvenWhenMuted() {
        open(0, 40, 0, 30, false);
        seek(R.id.seek_bgm).setProgress(60);
        // SE is muted before saving so the test can check that muting keeps the stored volume.
        setting.findViewById(R.id.btn_mute_se).performClick();
        setting.findViewById(R.id.btn_save).performClick();

        SharedPreferences preferences = preferences();
        assertEquals(0, preferences.getInt("mute_bgm", -1));
        assertEquals(60, preferences.getInt("volume_bgm", -1));
        // The muted SE keeps its volume of 30 next to mute flag 1.
        assertEquals(1, preferences.getInt("mute_se", -1));
        assertEquals(30, preferences.getInt("volume_se", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        Intent result = shadowOf(setting).getResultIntent();
        assertEquals(60, result.getIntExtra("FORMAT_BGM", -1));
        // The result carries the slider value 30 even though SE is muted, so MainActivity shows
        // 30, not 0.
        assertEquals(30, result.getIntExtra("FORMAT_SE", -1));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void formatWithCometFlagClearsPreferencesAndReturnsSliders() {
        // BGM starts muted (flag 1) with the flag that enables the format button.
        open(1, 40, 0, 30, true);
        View btn_format = setting.findViewById(R.id.btn_format);
        assertEquals(View.VISIBLE, btn_format.getVisibility());
        assertTrue(btn_format.isEnabled());
        seek(R.id.seek_se).setProgress(80);
        btn_format.performClick();

        // Format removes every key from the store, not just the four seeded ones.
        assertTrue(preferences().getAll().isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        Intent result = shadowOf(setting).getResultIntent();
        // BGM returns its slider value 40 despite being muted, and SE returns 80 from the moved
        // slider rather than the stored 30.
        assertEquals(40, result.getIntExtra("FORMAT_BGM", -1));
        assertEquals(80, result.getIntExtra("FORMAT_SE", -1));
        assertTrue(setting.isFinishing());
    }
}
