/*
 * Neutral-button handler for DialogHelper dialogs: it dismisses the dialog, then passes the stored
 * third-button label to the callback, so the caller can tell which button was pressed.
 */
package com.jalsavan.videostatusdownloader.util;

import android.content.DialogInterface;

final class TertiaryButtonClickListener implements DialogInterface.OnClickListener {
	
	final String value;
	final DialogHelper.ResultCallback listener;
	
	TertiaryButtonClickListener(DialogHelper.ResultCallback listener, String value) {
		this.listener = listener;
		this.value = value;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		listener.onResult(value);
	}
}
