/*
 * Callback that ignores the result, used where a dialog's button choice needs no action.
 */
package com.jalsavan.videostatusdownloader.util;

final class NoOpResultListener implements DialogHelper.ResultCallback {
	
	@Override
	public void onResult(String value) {
		// Do nothing
	}
}
