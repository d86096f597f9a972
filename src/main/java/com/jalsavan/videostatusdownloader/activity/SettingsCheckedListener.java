/*
 * Stores a switch's new checked state as the notification subscription setting through AppPrefs,
 * passing the settings activity along with it.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.widget.CompoundButton;

import com.jalsavan.videostatusdownloader.util.AppPrefs;

class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SettingsCheckedListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppPrefs.setNotificationSubscription(this.activity, isChecked);
    }
}
