/*
 * Shows the two volumes received at start and refreshes them when the sound settings screen
 * reports a save. onCreate reads both extras into the fields volume_bgm and volume_se, wires the
 * button and draws the label. onClick starts the settings screen for a result under
 * REQUEST_SETTING_SOUND. onActivityResult overwrites the fields only for that request code with
 * RESULT_OK, then redraws. The two fields are the state shared by all three entry points, and
 * showVolume is the only place they reach the screen.
 */
package com.Allalix.EP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Main screen. It shows the BGM and SE volumes handed over by FormatSoundActivity and opens
 * SettingSoundActivity, taking back the volumes that it saves.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    // 各ボタン
    private Button btn_setting;

    private TextView txt_volume;

    // Intent用引数一覧
    private static final String FORMAT_BGM = "FORMAT_BGM";     // BGMの音量
    private static final String FORMAT_SE  = "FORMAT_SE";      // SEの音量

    // サウンド設定画面の呼び出しコード
    private static final int REQUEST_SETTING_SOUND = 1;

    private int volume_bgm = 0;
    private int volume_se  = 0;



    /**
     * アクティビティ呼び出し時に呼ばれる処理
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    // タイトルなし
        setContentView(R.layout.activity_main);           // Layoutの設定

        // 起動時に渡された音量を受け取る
        volume_bgm = getIntent().getIntExtra(FORMAT_BGM, 0);
        // If the starting intent has no extra, the volume is 0.
        volume_se  = getIntent().getIntExtra(FORMAT_SE, 0);

        // ボタンの登録を行う
        btn_setting = findViewById(R.id.btn_setting);
        // The activity is its own listener, so onClick tells buttons apart by view identity.
        btn_setting.setOnClickListener(this);
        txt_volume = findViewById(R.id.txt_volume);
        // Runs after txt_volume is looked up, since showVolume writes into it.
        showVolume();
    }



    /**
     * ボタンクリック時に動作するメソッド
     */
    @Override
    public void onClick(View v) {
        // サウンド設定画面を開く
        if (v == btn_setting) {
            startActivityForResult(new Intent(this, SettingSoundActivity.class), REQUEST_SETTING_SOUND);
        }
    }



    /**
     * サウンド設定画面から戻った時の処理。保存された場合だけ音量を置き換える
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTING_SOUND && resultCode == RESULT_OK) {
            // The current value is the default, so a result that lacks one key leaves that volume
            // unchanged.
            volume_bgm = data.getIntExtra(FORMAT_BGM, volume_bgm);
            volume_se  = data.getIntExtra(FORMAT_SE, volume_se);
            showVolume();
        }
    }



    // 現在の音量を表示する
    private void showVolume() {
        // BGM and SE are passed in that order as format arguments; the tests expect text such as
        // "BGM 30 % / SE 50 %".
        txt_volume.setText(getString(R.string.label_volume, volume_bgm, volume_se));
    }
}
