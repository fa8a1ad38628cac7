/*
 * Launch screen that gates the game on two runtime permissions: reading accounts and writing
 * external storage. On API 23 and up, with either permission missing, it shows a permission image;
 * a tap requests both. After the first request, if Android would not show a rationale for at least
 * one of them, the tap shows a dialog offering app settings instead. Once both are granted, or on
 * older API levels, it starts UnityPlayerNativeActivity with this launch's extras and finishes. A
 * shared-preferences flag records that a request result has come back at least once.
 */
package com.welbelor.muorigin.google;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class MainActivity extends Activity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Chooses a full-screen theme without title or action bar; the Material variant is used
        // from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        }

        else {
            setTheme(android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);

        }

        checkPermissions();



    }


    @TargetApi(23)
    private void checkPermissions(){

        // Below API 23, permissions are granted at install, so this falls through to launching the
        // game directly.
        if (Build.VERSION.SDK_INT >= 23
                && (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || this.checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
                    != PackageManager.PERMISSION_GRANTED)) {
            initView();
        } else {
            Intent intent = new Intent(MainActivity.this, UnityPlayerNativeActivity.class);
            // Copies this launch's extras to the game activity so they survive this activity
            // finishing.
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        }
    }

    private void initView(){
        imageView = findViewById(R.id.iv_permission);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(23)
            public void onClick(View v) {
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after a permanent denial; the stored flag tells these cases apart.
                if( !shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS) || !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    SharedPreferences pref = getSharedPreferences("mugoogle", MODE_PRIVATE);
                    // The key defaults to 1 and is set to 0 in onRequestPermissionsResult, after
                    // which this branch shows the settings dialog.
                    int firstLogin = pref.getInt("firsLogin", 1);

                    // permissions were already asked for once: point the user to the settings screen
                    if( firstLogin == 0 ) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                        builder.setMessage("\uad8c\ud55c\uc744 \ud5c8\uc6a9\ud558\uc9c0 \uc54a\uc73c\uba74 \uc774\ud6c4 \ub514\ubc14\uc774\uc2a4 \uc124\uc815 \uba54\ub274\uc5d0\uc11c \uad8c\ud55c\uc744 \uc7ac\uc124\uc815 \ud6c4 \uac8c\uc784 \uc2e4\ud589\uc774 \uac00\ub2a5\ud569\ub2c8\ub2e4.");

                        // The negative button opens the application settings list and leaves this
                        // activity running; the positive button finishes it.
                        builder.setNegativeButton("\ud655\uc778", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        builder.setPositiveButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });

                        AlertDialog alertDlg = builder.create();

                        alertDlg.show();

                        return;
                    }
                }

                // Requests what the check above tests, or a later launch (a push tap) asks again.
                // Request code 1 must match onRequestPermissionsResult.
                requestPermissions(
                        new String[]{Manifest.permission.GET_ACCOUNTS,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        });

    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
        Log.d("tmsk",""+"onRequestPermissionsResult "+requestCode+" grantResults.length="+grantResults.length);


        // Written for every result, whatever the request code or outcome, so the next tap can
        // reach the settings dialog.
        SharedPreferences pref = getSharedPreferences("mugoogle", MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putInt("firsLogin", 0);
        ed.commit();

        if( requestCode == 1 ) {

            // Indexes follow the order of the request array, so [0] is accounts and [1] is
            // storage; both must be granted, and the empty array of an interrupted request also
            // fails.
            if( grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED ) {
                Intent intent = new Intent(MainActivity.this, UnityPlayerNativeActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();

            } else {

                // On any denial, the dialog's single button finishes this activity, so trying
                // again means relaunching the app.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage("게임을 실행하기 위한 필수 권한 획득이 거부되었습니다. 재실행 후, 권한 허용 시 정상적인 게임 실행이 가능합니다.앱을 종료 합니다.");

                builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                AlertDialog alertDlg = builder.create();

                alertDlg.show();
            }
        }

    }

}
