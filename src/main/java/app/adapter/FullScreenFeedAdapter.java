/*
 * RecyclerView adapter for the full-screen video feed that holds video rows and ad entries in one
 * list. addItems appends videos and slips a String placeholder into every seventh slot.
 * getItemViewType maps placeholders and loaded ads to type 1, which gets the ad layout, and
 * everything else to the video layout. Binding a placeholder starts an ad request, and once the
 * loaded ad is in that slot, binding fills the ad view. Video rows load their thumbnail through
 * Glide and send thumbnail and language-label taps to the FeedActionListener given at
 * construction.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.VideoItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.customviews.FullScreenImageView;
import com.jalsavan.videostatusdownloader.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed list of VideoItem rows with ad entries mixed in; every video row uses the full-screen feed
 * layout, and mode only controls the language label.
 */
public class FullScreenFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A mixed list of VideoItem rows, String ad placeholders and UnifiedNativeAd entries;
     * positions reported to the listener index into this list, ads included.
     */
    public ArrayList<Object> items = new ArrayList<>();
    private Context context;
    FeedActionListener listener;
    int mode;

    public interface FeedActionListener {
        void onLanguageSelected(int categoryId);

        /**
         * i is the row's index in items at bind time, with ad entries counted.
         */
        void onThumbnailClick(VideoItem videoItem, int i);
    }

    /**
     * The context is used for the ad loader, Glide requests, string resources and language names.
     */
    public FullScreenFeedAdapter(Context context, int mode, FeedActionListener feedActionListener) {
        this.context = context;
        this.mode = mode;
        this.listener = feedActionListener;
    }

    /**
     * Required text is always set; each optional asset view is made INVISIBLE when its value
     * is null and VISIBLE otherwise.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            // INVISIBLE rather than GONE keeps the view's space, so the ad layout does not shift
            // between ads with and without this asset.
            unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called last, once every asset view has its content.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // View type 1 gets the ad layout; any other type, which getItemViewType gives as 0, gets
        // the full-screen video layout.
        return i != 1 ? new FeedItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_feed_fullscreen, viewGroup, false)) : new FeedAdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified, viewGroup, false));
    }

    /**
     * Each call builds its own loader, kept only in a local; the result goes back into items at i
     * through the listener.
     */
    public void loadNativeAd(int i) {
        try {
            // The ad unit id comes from string resources.
            AdLoader.Builder loaderBuilder = new AdLoader.Builder(this.context, this.context.getString(R.string.id_ad_native));
            loaderBuilder.forUnifiedNativeAd(new FeedNativeAdLoadedListener(this, i));
            loaderBuilder.withAdListener(new FeedAdListener(this));
            AdLoader loader = loaderBuilder.build();
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            // The request is marked for the listed test device before it is built.
            requestBuilder.addTestDevice("3641C3E35FE43F55B026B18482B49DB2");
            // Any failure while building or starting the request is printed and the entry stays a
            // placeholder, so the next bind tries again.
            loader.loadAd(requestBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The spinner is started for every row; the image-load listener stops it for video rows and
     * the loaded-ad branch below stops it for ads.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        try {
            // Type 0 entries are cast to VideoItem; a failed cast or any other error while binding
            // is printed, and the row is left as it was.
            if (getItemViewType(i) != 1) {
                VideoItem videoItem = (VideoItem) this.items.get(i);
                FeedItemViewHolder feedItemViewHolder = (FeedItemViewHolder) holder;
                feedItemViewHolder.progressBar.setVisibility(View.VISIBLE);
                // The indicator's background must be an AnimationDrawable, or the cast throws and
                // the rest of the row is not bound.
                AnimationDrawable animationDrawable = (AnimationDrawable) feedItemViewHolder.progressBar.getBackground();
                animationDrawable.start();
                // String concatenation turns a null title into the word null instead of passing
                // null to setText.
                feedItemViewHolder.nameView.setText(videoItem.title + "");
                // The count shown in the views label is likeCount, formatted by AppUtils.
                feedItemViewHolder.viewsView.setText(AppUtils.formatCount(videoItem.likeCount));
                // mode 0 shows a tappable language label; otherwise the label is made
                // invisible, keeping its space, and gets no click listener.
                if (this.mode == 0) {
                    feedItemViewHolder.languageView.setVisibility(View.VISIBLE);
                    feedItemViewHolder.languageView.setText(AppUtils.getLanguageName(this.context, videoItem.categoryId));
                    feedItemViewHolder.languageView.setOnClickListener(new FullScreenFeedLanguageClickListener(this, videoItem));
                } else {
                    feedItemViewHolder.languageView.setVisibility(View.INVISIBLE);
                }
                // false asks getThumbnail for a preview rather than the original media;
                // getThumbnail decides between a built url and an extracted frame.
                RequestBuilder<Drawable> request = Glide.with(this.context).load(getThumbnail(videoItem, false));
                request.listener(new FeedLoadListener(this, animationDrawable, feedItemViewHolder));
                // DiskCacheStrategy.ALL keeps both the source and the transformed image in Glide's
                // disk cache.
                request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(feedItemViewHolder.thumbnail);
                // The tap reports i, this row's index in items with ads counted, which stays fixed
                // until the row is bound again.
                feedItemViewHolder.thumbnail.setOnClickListener(new FeedThumbnailClickListener(this, videoItem, i));
                // Returns early so the ad branch below runs only for type 1 entries.
                return;
            }
            FeedAdViewHolder feedAdViewHolder = (FeedAdViewHolder) holder;
            Object obj = this.items.get(i);
            feedAdViewHolder.progressBar.setVisibility(View.VISIBLE);
            // The ad view stays hidden behind the spinner until a loaded ad has been filled in.
            feedAdViewHolder.adView.setVisibility(View.GONE);
            AnimationDrawable animationDrawable2 = (AnimationDrawable) feedAdViewHolder.progressBar.getBackground();
            animationDrawable2.start();
            // A String entry is an ad placeholder that still has to be loaded
            if (obj instanceof String) {
                // Placeholders are only loaded from here: addItems inserts them without starting a
                // request, so an ad is requested on first bind and again on each later bind until
                // it arrives.
                loadNativeAd(i);
            } else {
                // getItemViewType gives 1 only for Strings and UnifiedNativeAd, so a non-String
                // entry here is always a loaded ad.
                populateAdView((UnifiedNativeAd) obj, feedAdViewHolder.getAdView());
                animationDrawable2.stop();
                feedAdViewHolder.progressBar.setVisibility(View.GONE);
                feedAdViewHolder.adView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Ad entries are counted too, so once placeholders are in, this is larger than the number
        // of videos.
        return this.items.size();
    }

    /**
     * Selected items yield the url or a frame extracted from it, which may be null; others go
     * through AppUtils.buildMediaUrl.
     */
    public Object getThumbnail(VideoItem videoItem, boolean isOriginal) {
        if (!videoItem.isSelected) {
            return AppUtils.buildMediaUrl(this.context, videoItem.url, isOriginal);
        }
        if (isOriginal) {
            return videoItem.url;
        }
        // The frame is decoded synchronously on the calling thread, which is the main thread when
        // called from onBindViewHolder; the Bitmap, or null, is what Glide receives.
        return ThumbnailUtils.createVideoThumbnail(videoItem.url, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
    }

    /**
     * Inserts a placeholder at each index where i + 1 is a multiple of 7, unless an ad entry is
     * already there. Ten videos become V0..V5 ad V6..V9; 14 videos give ads at indexes 6 and 13.
     */
    public void addItems(List<Object> list) {
        try {
            // New items go on the end; the loop then rescans the whole list, not just the new
            // part.
            this.items.addAll(list);
            // Insert native ad placeholders at regular intervals
            for (int i = 0; i < this.items.size(); i++) {
                // On a later call the earlier entries are scanned again: six videos and an ad plus
                // seven new videos give 14 entries, the ad at 6 is kept, and only one placeholder
                // is added, at 13.
                if (i != 0 && (i + 1) % 7 == 0 && !(this.items.get(i) instanceof UnifiedNativeAd) && !(this.items.get(i) instanceof String)) {
                    // Each insert grows the list and the loop bound is read again, so the shifted
                    // tail is still scanned.
                    this.items.add(i, "native_ad");
                }
            }
            // Full refresh, since insertions shift the indexes of rows already shown.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 covers placeholders and loaded ads alike, so replacing one with the other keeps the
     * same holder type.
     */
    @Override
    public int getItemViewType(int i) {
        Object obj = this.items.get(i);
        // Everything else, VideoItem included, is type 0.
        return ((obj instanceof String) || (obj instanceof UnifiedNativeAd)) ? 1 : 0;
    }

    /**
     * Holds the views of list_item_feed_fullscreen, looked up once per created holder.
     */
    public class FeedItemViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public FullScreenImageView thumbnail;
        public TextView nameView;
        public TextView languageView;
        public ImageView progressBar;
        public TextView viewsView;

        public FeedItemViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.card_view);
            this.thumbnail = (FullScreenImageView) view.findViewById(R.id.iv_thumbnail);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.languageView = (TextView) view.findViewById(R.id.tv_language);
            // onBindViewHolder and the thumbnail load listener start and stop its background as an
            // AnimationDrawable.
            this.progressBar = (ImageView) view.findViewById(R.id.ivProgressBar);
            this.viewsView = (TextView) view.findViewById(R.id.tv_views);
        }
    }

    /**
     * Asset views are registered once here; populateAdView reads them back through the getters and
     * casts them, so ad_unified must match those widget types.
     */
    public class FeedAdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Private; populateAdView reaches it through getAdView.
         */
        private UnifiedNativeAdView adView;
        public ImageView progressBar;

        FeedAdViewHolder(View view) {
            super(view);
            this.adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
            this.adView.setMediaView((MediaView) this.adView.findViewById(R.id.ad_media));
            this.adView.setHeadlineView(this.adView.findViewById(R.id.ad_headline));
            this.adView.setBodyView(this.adView.findViewById(R.id.ad_body));
            this.adView.setCallToActionView(this.adView.findViewById(R.id.ad_call_to_action));
            this.adView.setIconView(this.adView.findViewById(R.id.ad_icon));
            this.adView.setPriceView(this.adView.findViewById(R.id.ad_price));
            this.adView.setStarRatingView(this.adView.findViewById(R.id.ad_stars));
            this.adView.setStoreView(this.adView.findViewById(R.id.ad_store));
            this.adView.setAdvertiserView(this.adView.findViewById(R.id.ad_advertiser));
            // Looked up on the row view, not inside adView like the asset views above.
            this.progressBar = (ImageView) view.findViewById(R.id.iv_progress_bar);
        }

        public UnifiedNativeAdView getAdView() {
            return this.adView;
        }
    }
}
