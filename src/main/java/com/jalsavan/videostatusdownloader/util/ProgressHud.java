/*
 * Borderless dialog, styled by ProgressHUD, that shows an animated spinner with an optional
 * message. show builds, configures and displays it in one call. Later, setMessage writes text such
 * as a percentage into a separate progress TextView. The spinner animation is started whenever the
 * window's focus changes.
 */
package com.jalsavan.videostatusdownloader.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavan.videostatusdownloader.R;

public class ProgressHud extends Dialog {
    public ProgressHud(Context context, int theme) {
        super(context, theme);
    }

    public void setMessage(CharSequence message) {
        // Null or empty text leaves the progress view untouched, so any earlier percentage stays
        // on screen.
        if (message != null && message.length() > 0) {
            TextView txt = findViewById(R.id.progress);
            txt.setVisibility(View.VISIBLE);
            txt.setText(message);
            txt.invalidate();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, whether gained or lost; the spinner's background must be an
        // AnimationDrawable, or the cast throws.
        ImageView imageView = findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }

    public static ProgressHud show(Context context, CharSequence message, boolean indeterminate, boolean cancelable) {
        ProgressHud dialog = new ProgressHud(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_hud);

        // An empty message hides the message view, so the spinner is shown alone.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A light 0.2 dim behind the dialog; the centre gravity set above lives on the same
        // attributes object that lp refers to.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);

        dialog.show();

        return dialog;
    }
}
