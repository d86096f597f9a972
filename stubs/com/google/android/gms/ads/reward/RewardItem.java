// Stand-in for the Google Mobile Ads SDK's RewardItem (an ad service, not rebuilt here): the
// reward a watched rewarded video reports; the app reads nothing from it and it unlocks nothing.
package com.google.android.gms.ads.reward;

/**
 * The SDK's RewardItem is an interface with getType and getAmount, and this class has neither.
 */
public class RewardItem {

    RewardItem() {
    }
}
