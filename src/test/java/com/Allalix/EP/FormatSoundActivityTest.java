/*
 * Robolectric tests that start the app from its launcher, press one of its two buttons, and check
 * both what is stored in the "sound_setting" preferences and what MainActivity receives and shows.
 * startAndPress is the shared path. It resolves the launch intent, presses a button and checks
 * that the launcher finishes. It then checks the FORMAT_BGM and FORMAT_SE extras, builds
 * MainActivity from that same intent and checks its label. The last test chains MainActivity to
 * SettingSoundActivity and hands each result back by hand with receiveResult.
 */
package com.Allalix.EP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The app's start (FormatSoundActivity, the launcher) and the main screen that it opens. */
@RunWith(RobolectricTestRunner.class)
public class FormatSoundActivityTest {

    /** Starts the launcher as the app does, presses one button and opens the MainActivity that it asked for. */
    private MainActivity startAndPress(int button_id, int bgm, int se) {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so the assertion below also proves FormatSoundActivity is
        // the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(FormatSoundActivity.class.getName(), launch.getComponent().getClassName());

        FormatSoundActivity format = Robolectric.buildActivity(FormatSoundActivity.class, launch).setup().get();
        format.findViewById(button_id).performClick();
        // Pressing either button must close the launcher after it starts the main screen.
        assertTrue(format.isFinishing());

        Intent started = shadowOf(format).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Default -1 makes a missing extra fail, even where the expected value is 0.
        assertEquals(bgm, started.getIntExtra("FORMAT_BGM", -1));
        assertEquals(se, started.getIntExtra("FORMAT_SE", -1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertVolume(main, bgm, se);
        return main;
    }

    private static void assertVolume(MainActivity main, int bgm, int se) {
        // Compares against the exact text the main screen formats from its two volumes.
        assertEquals("BGM " + bgm + " % / SE " + se + " %",
                ((TextView) main.findViewById(R.id.txt_volume)).getText().toString());
    }

    private static void assertPreferences(int mute) {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("sound_setting", Context.MODE_PRIVATE);
        // Mute flags are stored as ints (1 muted, 0 on), and -1 as the default makes an absent key
        // fail.
        assertEquals(mute, preferences.getInt("mute_bgm", -1));
        assertEquals(mute, preferences.getInt("mute_se", -1));
        // Both buttons store volumes of 50; only the mute flags differ.
        assertEquals(50, preferences.getInt("volume_bgm", -1));
        assertEquals(50, preferences.getInt("volume_se", -1));
    }

    @Test
    public void soundButtonStoresSoundOnAndOpensMainAt50() {
        startAndPress(R.id.btn_sound, 50, 50);
        // Sound button: flags 0 and the main screen shows 50 and 50.
        assertPreferences(0);
    }

    @Test
    public void muteButtonStoresMuteAndOpensMainAt0() {
        startAndPress(R.id.btn_mute, 0, 0);
        // Mute button: flags 1, stored volumes still 50, yet MainActivity is given 0 and 0.
        assertPreferences(1);
    }

    @Test
    public void settingResultReplacesVolumesOnlyWhenSaved() {
        MainActivity main = startAndPress(R.id.btn_sound, 50, 50);

        // Cancelled (back without saving): the volumes stay.
        main.findViewById(R.id.btn_setting).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingSoundActivity.class.getName(), request.intent.getComponent().getClassName());
        // MainActivity never adds this flag, so the settings screen opens with its format button
        // hidden.
        assertFalse(request.intent.hasExtra("TEST_COMET_FLG"));
        SettingSoundActivity setting = Robolectric.buildActivity(SettingSoundActivity.class, request.intent).setup().get();
        // Finishing without saving leaves the default cancelled result code, which is forwarded
        // unchanged below.
        setting.finish();
        shadowOf(main).receiveResult(request.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertVolume(main, 50, 50);

        // Saved: the returned volumes replace them.
        main.findViewById(R.id.btn_setting).performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        setting = Robolectric.buildActivity(SettingSoundActivity.class, request.intent).setup().get();
        ((SeekBar) setting.findViewById(R.id.seek_bgm)).setProgress(30);
        setting.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        // Passes RESULT_OK explicitly after the line above confirmed the screen set it.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        assertVolume(main, 30, 50);
    }
}
