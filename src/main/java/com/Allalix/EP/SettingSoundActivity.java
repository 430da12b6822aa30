/*
 * Edits BGM and SE volume and mute state, loaded from the "sound_setting" preference file, and
 * returns the chosen volumes to its caller as a result. onCreate reads the stored values into
 * static fields, sets up the sliders and icons, then registers listeners. Slider moves and mute
 * taps update those fields, and setMuteSound updates the icon and label for each change. Save
 * writes the fields back and returns RESULT_OK with both volumes. A format button, shown only when
 * the starting intent has TEST_COMET_FLG true, clears the file and returns the slider positions.
 * Leaving by back keeps RESULT_CANCELED.
 */
package com.Allalix.EP;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingSoundActivity extends Activity implements View.OnClickListener {
    // 各ボタン
    private ImageButton btn_mute_bgm;
    private ImageButton btn_mute_se;
    private Button btn_save;
    private Button btn_format;

    private TextView txt_bgm;
    private TextView txt_se;

    private SeekBar  seek_bgm;
    private SeekBar  seek_se;

    // Intent用引数一覧
    private static final String TARGET_BGM = "BGM";            // サウンドタイプ：BGM
    private static final String TARGET_SE  = "SE";             // サウンドタイプ：SE
    private static final String FORMAT_BGM = "FORMAT_BGM";     // BGMの音量
    private static final String FORMAT_SE  = "FORMAT_SE";      // SEの音量

    // 音量調整用プリファレンス
    private SharedPreferences preferences = null;

    private static final String SOUND_SETTING_FILENAME = "sound_setting";
    private static final String SS_KEY_MUTE_BGM        = "mute_bgm";
    private static final String SS_KEY_MUTE_SE         = "mute_se";
    private static final String SS_KEY_VOLUME_BGM      = "volume_bgm";
    private static final String SS_KEY_VOLUME_SE       = "volume_se";

    /**
     * These are static, so they are shared by every instance, but each onCreate overwrites them
     * from preferences. A mute value of 1 or more means muted, and 0 means sound on.
     */
    private static int mute_bgm  = 0;
    private static int mute_se   = 0;
    private static int volume_bgm = 0;
    private static int volume_se  = 0;




    /**
     * アクティビティ呼び出し時に呼ばれる処理
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);    // タイトルなし
        setContentView(R.layout.activity_setting_sound);  // Layoutの設定

        // サウンド設定部分が変更されたかどうかわかるように、RESULT_CANCEL を設定
        setResult(RESULT_CANCELED);


        // Preferenceの内容を読み込む
        boolean test_comet_flg = getIntent().getBooleanExtra("TEST_COMET_FLG", false);

        // Keys that are missing read as 0, so with an empty file both volumes are 0 and both are
        // unmuted. The labels then show "0 %".
        preferences = getSharedPreferences(SOUND_SETTING_FILENAME, MODE_PRIVATE);
        mute_bgm = preferences.getInt(SS_KEY_MUTE_BGM, 0);
        mute_se  = preferences.getInt(SS_KEY_MUTE_SE, 0);
        volume_bgm = preferences.getInt(SS_KEY_VOLUME_BGM, 0);
        volume_se  = preferences.getInt(SS_KEY_VOLUME_SE, 0);


        // ミュートボタンの登録を行う
        btn_mute_bgm = findViewById(R.id.btn_mute_bgm);
        btn_mute_bgm.setOnClickListener(this);
        btn_mute_se = findViewById(R.id.btn_mute_se);
        btn_mute_se.setOnClickListener(this);

        // アクションボタンの登録を行う
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_format = findViewById(R.id.btn_format);
        btn_format.setOnClickListener(this);

        // 彗星テスト用でない場合は、Preferenceの初期化ボタンを無効化させる
        if(!test_comet_flg) {
            btn_format.setEnabled(false);
            btn_format.setVisibility(View.INVISIBLE);
        }
        // 音量調整SeekBarを登録する
        seek_bgm = findViewById(R.id.seek_bgm);
        txt_bgm = findViewById(R.id.txt_bgm);
        seek_se  = findViewById(R.id.seek_se);
        txt_se = findViewById(R.id.txt_se);

        // 音量・ミュート状態から、コンポーネントの初期化を行う
        seek_bgm.setProgress(volume_bgm);
        // Progress is set before the listeners are registered, so these calls cannot rewrite the
        // mute flags. For example, a stored volume of 50 with mute 1 stays muted. It must also
        // come before setMuteSound, which reads the label value from the slider.
        seek_se.setProgress(volume_se);
        if (mute_bgm < 1) setMuteSound(TARGET_BGM, false);
        else setMuteSound(TARGET_BGM, true);
        if (mute_se < 1) setMuteSound(TARGET_SE, false);
        else setMuteSound(TARGET_SE, true);

        // BGMのSeekBar変更時に値の再設定を行う
        seek_bgm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seek_bgm, int progress, boolean fromUser) {
                // Any positive value unmutes BGM and a value of 0 mutes it. Dragging from 30 to 0
                // sets volume_bgm to 0, mute_bgm to 1 and shows the no-volume label. Going from 30
                // to 40 calls setMuteSound(false), which is how the label changes to "40 %".
                if (volume_bgm != progress){
                    volume_bgm = progress;
                    if (volume_bgm > 0) {
                        setMuteSound(TARGET_BGM, false);
                        mute_bgm = 0;
                    } else {
                        setMuteSound(TARGET_BGM, true);
                        mute_bgm = 1;
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seek_bgm) {}
            @Override
            public void onStopTrackingTouch(SeekBar seek_bgm) {}
        });
        // SEのSeekBar変更時に値の再設定を行う
        seek_se.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seek_se, int progress, boolean fromUser) {
                // This follows the same rule as the BGM slider: a value of 0 mutes SE and any
                // positive value unmutes it.
                if (volume_se != progress){
                    volume_se = progress;
                    if (volume_se > 0) {
                        setMuteSound(TARGET_SE, false);
                        mute_se = 0;
                    } else {
                        setMuteSound(TARGET_SE, true);
                        mute_se = 1;
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seek_se) {}
            @Override
            public void onStopTrackingTouch(SeekBar seek_se) {}
        });
    }



    /**
     * ボタンクリック時に動作するメソッド
     */
    @Override
    public void onClick(View v) {
        // Preferenceを初期化するボタンが押された場合は、Preferenceをクリアして現在の音量を返す
        if(v == btn_format){
            // Preferenceをクリアする
            SharedPreferences.Editor editor = preferences.edit();
            // Clearing removes every key in the file, so the next onCreate reads 0 for all four
            // values.
            editor.clear();
            editor.apply();

            // メインアクティビティに戻る
            Intent intent = new Intent();
            intent.putExtra(FORMAT_BGM, seek_bgm.getProgress());
            intent.putExtra(FORMAT_SE, seek_se.getProgress());
            setResult(RESULT_OK, intent);
            finish();
        }
        // 設定ボタンが押された場合は、メインアクティビティに戻る
        if(v == btn_save){
            // 音量・ミュート状態をPreferenceに保存する
            SharedPreferences.Editor editor = preferences.edit();
            // Mute and volume are stored separately, so a muted BGM keeps its volume for when it
            // is unmuted.
            editor.putInt(SS_KEY_MUTE_BGM, mute_bgm);
            editor.putInt(SS_KEY_MUTE_SE, mute_se);
            editor.putInt(SS_KEY_VOLUME_BGM, volume_bgm);
            editor.putInt(SS_KEY_VOLUME_SE, volume_se);
            editor.apply();

            // メインアクティビティに戻る
            Intent intent = new Intent();
            // The returned volumes are the slider values even when the matching mute flag is 1.
            intent.putExtra(FORMAT_BGM, volume_bgm);
            intent.putExtra(FORMAT_SE, volume_se);
            setResult(RESULT_OK, intent);
            finish();
        // BGMのミュートボタンが押された場合は、ミュート状態を切り替える
        } else if(v == btn_mute_bgm){
            // The toggle changes only the flag and the icon and leaves the slider alone. Unmuting
            // shows the slider's current value, for example "0 %" if it sits at 0.
            if (mute_bgm < 1) {
                setMuteSound(TARGET_BGM, true);
                mute_bgm = 1;
            } else {
                setMuteSound(TARGET_BGM, false);
                mute_bgm = 0;
            }
        // SEのミュートボタンが押された場合は、ミュート状態を切り替える
        } else if(v == btn_mute_se){
            if (mute_se < 1) {
                setMuteSound(TARGET_SE, true);
                mute_se = 1;
            } else {
                setMuteSound(TARGET_SE, false);
                mute_se = 0;
            }
        }
    }



    // サウンド対象アイテムのミュート状態を切り替え、アイコンを変更する
    public void setMuteSound(String group, boolean mute) {
        // Only TARGET_BGM and TARGET_SE are handled, and any other group string does nothing. The
        // unmuted label reads the slider's progress, so the slider must already hold the intended
        // value.
        if (group.equals(TARGET_BGM)){
            String set_txt;
            if (mute) {
                btn_mute_bgm.setImageResource(R.drawable.ic_lock_silent_mode);
                set_txt = getString(R.string.label_no_volume);
            } else {
                btn_mute_bgm.setImageResource(R.drawable.ic_lock_silent_mode_off);
                set_txt = seek_bgm.getProgress() + " %";
            }
            txt_bgm.setText(set_txt);
        } else if (group.equals(TARGET_SE)){
            String set_txt;
            if (mute) {
                btn_mute_se.setImageResource(R.drawable.ic_lock_silent_mode);
                set_txt = getString(R.string.label_no_volume);
            } else {
                btn_mute_se.setImageResource(R.drawable.ic_lock_silent_mode_off);
                set_txt = seek_se.getProgress() + " %";
            }
            txt_se.setText(set_txt);
        }
    }
}
