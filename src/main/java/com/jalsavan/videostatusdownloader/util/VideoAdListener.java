package com.jalsavan.videostatusdownloader.util;

/**
 * Listener attached to each rewarded-video instance by VideoAdManager. Only N() acts: it swaps in
 * a new instance and loads it.
 */
class VideoAdListener implements com.google.android.gms.ads.d.d_2 {
    final VideoAdManager owner;

    VideoAdListener(VideoAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void C() {

    }

    @Override
    public void T() {

    }

    @Override
    public void N() {
        owner.videoAd = owner.createVideoAd();
        owner.loadVideoAd();
    }

    @Override
    public void P() {

    }

    @Override
    public void b(int i) {

    }

    @Override
    public void k() {

    }

    @Override
    public void j() {

    }

    @Override
    public void a(com.google.android.gms.ads.d.b_2 reward) {

    }
}
