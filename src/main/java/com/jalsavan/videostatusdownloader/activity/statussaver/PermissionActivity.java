/*
 * Gate screen for storage access. It opens StatusSaverActivity and closes itself once both the
 * read and write permissions are held. Otherwise it requests them and, if they are refused, shows
 * an alert whose button runs the same check again. StatusSaverActivity sends the user back here
 * whenever it resumes without both permissions.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalsavan.videostatusdownloader.R;

public class PermissionActivity extends AppCompatActivity {

    /**
     * The retry button, wired to PermissionButtonListener.
     */
    private Button turnOnButton;
    /**
     * Hidden until a permission request comes back refused.
     */
    private LinearLayout alertLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        alertLayout = findViewById(R.id.ll_alert_prms);
        turnOnButton = findViewById(R.id.btn_turn_on);
        turnOnButton.setOnClickListener(new PermissionButtonListener(this));

        // The check runs straight away, so a user who already has both permissions never sees this
        // screen for long.
        checkPermissions();
    }

    // Opens the status saver when storage access is granted, otherwise asks for it.
    final void checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together even if only one is missing. Request code
            // 1234 ties the answer to onRequestPermissionsResult below.
            ActivityCompat.requestPermissions(PermissionActivity.this, new String[]
                            {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                    1234);
        } else {
            startActivity(new Intent(this, StatusSaverActivity.class));
            // finish removes this screen from the back stack, so Back from the status saver does
            // not return here.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1234) {
            // grantResults follows the order of the request array, so index 0 is write and index 1
            // is read, and both must be granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, StatusSaverActivity.class));
                finish();
            } else {
                // The alert stays visible after a refusal. A later grant through the button
                // navigates away without hiding it.
                alertLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
