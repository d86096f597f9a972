/*
 * Feeds a RecyclerView of related videos, interleaving native ad slots into one Object list with
 * the same placeholder-then-ad scheme as FeedAdapter. addItems appends items, places a String
 * placeholder at every fifth row and starts its ad request. Binding shows a spinner for a
 * placeholder, renders a UnifiedNativeAd once one fills the slot, and draws video cards with a
 * Glide thumbnail from loadThumbnail and a like count. Thumbnail load callbacks and card clicks
 * are handled by separate objects built with this adapter, and the clicks reach the
 * RelatedItemListener.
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
import com.jalsavan.videostatusdownloader.customviews.roundedimageview.NormalRoundedImageView;
import com.jalsavan.videostatusdownloader.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RelatedFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; only their
     * being distinct matters.
     */
    private final int NORMAL_ITEM = 0;
    private final int AD_ITEM = 1;
    /**
     * Mixes VideoItem rows, String placeholders for ads not yet loaded, and UnifiedNativeAd
     * objects; the loaded-ad callback writes ads into it by index.
     */
    public ArrayList<Object> items = new ArrayList<>();
    private Context context;
    /**
     * Read directly by RelatedItemClickListener when a card is tapped.
     */
    RelatedItemListener listener;

    public RelatedFeedAdapter(Context context, RelatedItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Handles assets the same way as FeedAdapter: required text is always set, missing optional
     * assets are made INVISIBLE to keep their space, present ones are made VISIBLE again for
     * recycled holders, and setNativeAd is called only after all are filled.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // optional assets are hidden when the ad does not provide them
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The test is inverted relative to FeedAdapter, but the mapping is the same: only AD_ITEM
        // gets the ad layout.
        if (viewType != AD_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feed_normal_related, parent, false);
            return new RelatedItemViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
        return new RelatedAdViewHolder(v);
    }

    /**
     * Builds a fresh AdLoader on each call, using the native ad unit id from resources.
     * RelatedAdLoadedListener gets this index and writes the ad there, so the index must still
     * name this slot when the ad arrives. RelatedAdListener ignores failures, so a failed slot
     * keeps its placeholder and spinner until a later bind requests again.
     */
    public void loadAd(int position) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.id_ad_native));
            builder.forUnifiedNativeAd(new RelatedAdLoadedListener(this, position));
            builder.withAdListener(new RelatedAdListener(this));
            AdLoader adLoader = builder.build();
            AdRequest.Builder adRequest = new AdRequest.Builder();
            adLoader.loadAd(adRequest.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // check if current item is not advertise then load video item
            if (getItemViewType(position) != AD_ITEM) {
                final VideoItem video = (VideoItem) items.get(position);
                final RelatedItemViewHolder viewHolder = (RelatedItemViewHolder) holder;
                // The spinner starts on each bind and is stopped by RelatedThumbnailListener when
                // Glide finishes or fails.
                viewHolder.progressBar.setVisibility(View.VISIBLE);

                final AnimationDrawable progressDrawable = (AnimationDrawable) viewHolder.progressBar.getBackground();
                progressDrawable.start();

                // Appending an empty string shows a null title as the text null.
                viewHolder.title.setText(video.title + "");
                viewHolder.views.setText(AppUtils.formatCount(video.likeCount) + "");

                // load thumbnail
                RequestBuilder<Drawable> request = Glide.with(context).load(loadThumbnail(video, false));
                request.listener(new RelatedThumbnailListener(this, progressDrawable, viewHolder));
                // DiskCacheStrategy.ALL caches both the fetched source data and the decoded
                // thumbnail.
                request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(viewHolder.thumbnail);

                // The position captured at bind time goes to the listener together with the video.
                viewHolder.thumbnail.setOnClickListener(new RelatedItemClickListener(this, video, position));
            } else {
                RelatedAdViewHolder adViewHolder = (RelatedAdViewHolder) holder;
                Object item = items.get(position);
                //hide full ad view
                adViewHolder.progressBar.setVisibility(View.VISIBLE);
                // The ad view stays hidden until it is populated, so a recycled holder never shows
                // an earlier ad.
                adViewHolder.adView.setVisibility(View.GONE);

                AnimationDrawable progressDrawable = (AnimationDrawable) adViewHolder.progressBar.getBackground();
                progressDrawable.start();

                // a string is a placeholder for an ad that is not loaded yet
                if (item instanceof String) {
                    // load the ad for this slot
                    loadAd(position);
                } else {
                    // Loaded ad: fill the assets first, then replace the spinner with the ad view.
                    UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) item;
                    populateAdView(unifiedNativeAd, adViewHolder.getAdView());
                    progressDrawable.stop();
                    adViewHolder.progressBar.setVisibility(View.GONE);
                    adViewHolder.adView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Selected items are local files: the original is the path, and the preview is a MICRO_KIND
     * frame decoded synchronously from it, which is null if no frame can be extracted. Other items
     * go through AppUtils.buildMediaUrl, so the result is a path, a Bitmap or whatever that call
     * returns.
     */
    public Object loadThumbnail(VideoItem video, boolean isOriginal) {
        if (video.isSelected) {
            if (isOriginal) {
                return video.url;
            } else {
                return ThumbnailUtils.createVideoThumbnail(video.url, MediaStore.Images.Thumbnails.MICRO_KIND);
            }
        } else {
            // remote thumbnail source
            return AppUtils.buildMediaUrl(context, video.url, isOriginal);
        }
    }


    /**
     * Walks the whole list, so existing placeholders and ads are skipped, and each insert shifts
     * the rest right. Example with 12 videos: i=4 gets a placeholder, i=9 now holds former video 7
     * and gets one, the size becomes 14 and the loop ends at 13, giving four videos, an ad, four
     * videos, an ad and four videos.
     */
    public void addItems(List<Object> list) {
        try {
            items.addAll(list);
            // insert an ad placeholder before every fifth item
            for (int i = 0; i < items.size(); i++) {
                if (i != 0 && (i + 1) % 5 == 0) {
                    boolean isNativeAd = items.get(i) instanceof UnifiedNativeAd;
                    boolean isString = items.get(i) instanceof String;
                    if (!isNativeAd && !isString) {
                        items.add(i, "native_ad");
                        // The request starts right away for the index the placeholder now holds,
                        // before the list is refreshed.
                        loadAd(i);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Caches the related card's views once per holder for onBindViewHolder.
     */
    public class RelatedItemViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public NormalRoundedImageView thumbnail;
        public TextView title;
        public TextView views;
        public ImageView progressBar;

        public RelatedItemViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.card_view);
            thumbnail = (NormalRoundedImageView) itemView.findViewById(R.id.iv_thumbnail);
            title = (TextView) itemView.findViewById(R.id.tv_name);
            views = (TextView) itemView.findViewById(R.id.tv_views);
            progressBar = (ImageView) itemView.findViewById(R.id.ivProgressBar);
        }
    }

    /**
     * Registers every asset view with the UnifiedNativeAdView once, so populateAdView can get them
     * back through its getters; each id must exist in ad_unified with the expected widget type.
     */
    public class RelatedAdViewHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView adView;
        public ImageView progressBar;

        RelatedAdViewHolder(View view) {
            super(view);
            adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
            progressBar = (ImageView) view.findViewById(R.id.iv_progress_bar);
        }

        public UnifiedNativeAdView getAdView() {
            return adView;
        }
    }

    /**
     * A placeholder and a loaded ad share AD_ITEM, so notifyItemChanged on a filled slot rebinds
     * it with the same holder type.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof String || item instanceof UnifiedNativeAd) {
            return AD_ITEM;
        }
        return NORMAL_ITEM;
    }

    /**
     * Host callback for a tapped related card, given the video and its bind-time position.
     */
    public interface RelatedItemListener {
        void onItemSelected(VideoItem item, int position);
    }
}
