/*
 * Offers a choice between starting with sound or muted, saves that choice to the "sound_setting"
 * preference file, then opens MainActivity with starting BGM and SE volumes as extras and closes
 * itself. Both buttons share one click handler, which fills the intent and the preference editor
 * in the same pass.
 */
package com.Allalix.EP;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class FormatSoundActivity extends Activity implements View.OnClickListener {
    // 各ボタン
    private ImageButton btn_sound;
    private ImageButton btn_mute;

    // Intent用引数一覧
    private static final String FORMAT_BGM = "FORMAT_BGM";     // BGMの初期音量
    private static final String FORMAT_SE  = "FORMAT_SE";      // SEの初期音量

    // 音量調整用プリファレンス
    private static final String SOUND_SETTING_FILENAME = "sound_setting";
    private static final String SS_KEY_MUTE_BGM        = "mute_bgm";
    private static final String SS_KEY_MUTE_SE         = "mute_se";
    private static final String SS_KEY_VOLUME_BGM      = "volume_bgm";
    private static final String SS_KEY_VOLUME_SE       = "volume_se";



    /**
     * アクティビティ呼び出し時に呼ばれる処理
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);    // タイトルなし
        setContentView(R.layout.activity_format_sound);   // Layoutの設定

        // ボタンの登録を行う
        btn_sound = findViewById(R.id.btn_sound);
        btn_sound.setOnClickListener(this);
        btn_mute = findViewById(R.id.btn_mute);
        btn_mute.setOnClickListener(this);

    }



    /**
     * ボタンクリック時に動作するメソッド
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        // The file name and keys must match SettingSoundActivity, which reads the same file.
        SharedPreferences.Editor editor = getSharedPreferences(SOUND_SETTING_FILENAME, MODE_PRIVATE).edit();


        // The sound button passes a starting volume of 50 for both BGM and SE and clears both mute
        // flags, where 0 means not muted.
        if (v == btn_sound) {
            intent.putExtra(FORMAT_BGM, 50);
            intent.putExtra(FORMAT_SE, 50);
            editor.putInt(SS_KEY_MUTE_BGM, 0);
            editor.putInt(SS_KEY_MUTE_SE, 0);
        } else if (v == btn_mute) {
            // The mute button passes volume 0 and sets both mute flags to 1.
            intent.putExtra(FORMAT_BGM, 0);
            intent.putExtra(FORMAT_SE, 0);
            editor.putInt(SS_KEY_MUTE_BGM, 1);
            editor.putInt(SS_KEY_MUTE_SE, 1);
        }

		// The stored volumes are 50 whichever button was pressed, so after choosing mute the
		// settings screen shows both sliders at 50 with the muted icon.
		editor.putInt(SS_KEY_VOLUME_BGM, 50);
		editor.putInt(SS_KEY_VOLUME_SE, 50);
		editor.apply();

        startActivity(intent);
        // Finishing here takes this screen off the back stack, so the choice is made only once per
        // launch.
        finish();
    }
}
