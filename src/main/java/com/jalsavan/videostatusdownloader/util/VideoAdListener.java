package com.jalsavan.videostatusdownloader.util;

/**
 * Listener attached to each rewarded-video instance by VideoAdManager. Only onRewardedVideoAdClosed acts: it swaps in
 * a new instance and loads it.
 */
class VideoAdListener implements com.google.android.gms.ads.reward.RewardedVideoAdListener {
    final VideoAdManager owner;

    VideoAdListener(VideoAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        owner.videoAd = owner.createVideoAd();
        owner.loadVideoAd();
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {

    }
}
