/*
 * Keeps PhotoDetailActivity's currentPosition and currentStatus matched to the page the user lands
 * on, so save, share and delete act on the photo in view. Only page selection is handled.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import androidx.viewpager.widget.ViewPager;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    final PhotoDetailActivity activity;

    PhotoPageChangeListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPosition = position;
        // The item is read from the activity's statusList, which holds the same order as the
        // adapter's copy after setItems.
        activity.currentStatus = activity.statusList.get(activity.currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
