/*
 * Shows favorite videos with native ads interleaved, in one of two row layouts fixed by mode.
 * addItems appends entries, inserts String placeholders at a fixed spacing and requests an ad for
 * each. FavoritesNativeAdLoadedListener later swaps the loaded ad into items at that index and
 * notifies the row. onBindViewHolder branches on getItemViewType: content rows load a thumbnail
 * through Glide while a frame animation plays, and ad rows either request an ad or fill the ad
 * view. Per-row click listeners capture the item and position and forward them to
 * FavoriteActionListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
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
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.customviews.FullScreenImageView;
import com.jalsavan.videostatusdownloader.customviews.NormalImageView;
import com.jalsavan.videostatusdownloader.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorites list mixing VideoItem entries with ad entries: a String placeholder until its ad
 * loads, then the loaded ad object. mode 0 picks the normal row layout, any other value the
 * full-screen one.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the loader from the most recent loadNativeAd call; each call builds a new one and
     * overwrites this field.
     */
    AdLoader adLoader;
    /**
     * Mixed list of VideoItem, String placeholders and loaded UnifiedNativeAd objects. It is
     * public because the ad-loaded listener writes into it directly, and every adapter position is
     * an index into it.
     */
    public ArrayList<Object> items = new ArrayList<>();
    private Context context;
    /**
     * Receives thumbnail and favorite clicks forwarded by the per-row click listener objects.
     */
    FavoriteActionListener listener;
    /**
     * Also sets the ad spacing in addItems: every third index when 0, otherwise every fifth.
     */
    int mode;

    /**
     * Callbacks for content rows; i is the adapter position when the row was bound, with ad rows
     * counted in it.
     */
    public interface FavoriteActionListener {
        void onFavoriteClick(VideoItem videoItem, int i);

        void onThumbnailClick(VideoItem videoItem, int i);
    }

    /**
     * Stores its arguments only; items starts empty, and no ad is requested until addItems runs or
     * a placeholder row is bound.
     */
    public FavoritesAdapter(Context context, int mode, FavoriteActionListener favoriteActionListener) {
        this.context = context;
        this.mode = mode;
        this.listener = favoriteActionListener;
    }

    /**
     * Headline, body and call to action are always set; each optional asset view is made
     * INVISIBLE when its value is null and VISIBLE otherwise. The casts require ad_unified to use
     * these widget types.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Icon, price, store, rating and advertiser are optional; INVISIBLE rather than GONE keeps
        // their space in the layout.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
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
        // Attaching the ad comes after the asset views are filled; it hands the ad to the view so
        // the SDK can draw into the registered MediaView.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 1 is any ad entry; other rows get the layout chosen by the adapter's mode, not
        // by the item.
        if (i != 1) {
            return this.mode == 0 ? new FavoritesNormalViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_favorites_normal, viewGroup, false)) : new FavoritesFullScreenViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_favorites_fullscreen, viewGroup, false));
        }
        // Ad rows share one layout whether the entry is still a placeholder or already loaded;
        // onBindViewHolder tells them apart.
        return new FavoritesAdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified, viewGroup, false));
    }

    /**
     * Requests one native ad and, through FavoritesNativeAdLoadedListener, writes it into items at
     * index i, so the placeholder must still be at i when the ad arrives.
     */
    public void loadNativeAd(int i) {
        try {
            AdLoader.Builder loaderBuilder = new AdLoader.Builder(this.context, this.context.getString(R.string.id_ad_native));
            loaderBuilder.forUnifiedNativeAd(new FavoritesNativeAdLoadedListener(this, i));
            loaderBuilder.withAdListener(new FavoritesAdListener(this));
            this.adLoader = loaderBuilder.build();
            AdLoader loader = this.adLoader;
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.addTestDevice("3641C3E35FE43F55B026B18482B49DB2");
            loader.loadAd(requestBuilder.build());
        } catch (Exception e) {
            // Any failure while building or starting the request is only printed; the placeholder
            // then stays in the list.
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Any exception here, such as a cast failure when a content row does not hold a VideoItem,
        // is printed and leaves the row partly bound.
        try {
            if (getItemViewType(i) != 1) {
                if (this.mode == 0) {
                    VideoItem videoItem = (VideoItem) this.items.get(i);
                    FavoritesNormalViewHolder favoritesNormalViewHolder = (FavoritesNormalViewHolder) holder;
                    favoritesNormalViewHolder.progressBar.setVisibility(View.VISIBLE);
                    // The progress image's background must be an AnimationDrawable, otherwise the
                    // cast throws and the catch below ends the bind.
                    AnimationDrawable animationDrawable = (AnimationDrawable) favoritesNormalViewHolder.progressBar.getBackground();
                    animationDrawable.start();
                    // Concatenating with an empty string shows a null title as the text null
                    // instead of throwing.
                    favoritesNormalViewHolder.nameView.setText(videoItem.title + "");
                    favoritesNormalViewHolder.languageView.setText(AppUtils.getLanguageName(this.context, videoItem.categoryId));
                    // false asks getThumbnail for the preview form: a built media url for
                    // unselected items, an extracted video frame for selected ones.
                    RequestBuilder<Drawable> request = Glide.with(this.context).load(getThumbnail(videoItem, false));
                    request.listener(new MediaThumbnailLoadListener(this, animationDrawable, favoritesNormalViewHolder));
                    request.into(favoritesNormalViewHolder.thumbnail);
                    // Both listeners capture this VideoItem and the position i from this bind.
                    favoritesNormalViewHolder.thumbnail.setOnClickListener(new MediaThumbnailClickListener(this, videoItem, i));
                    favoritesNormalViewHolder.favoriteButton.setOnClickListener(new NormalFavoriteClickListener(this, videoItem, i));
                } else {
                    VideoItem videoItem2 = (VideoItem) this.items.get(i);
                    FavoritesFullScreenViewHolder favoritesFullScreenViewHolder = (FavoritesFullScreenViewHolder) holder;
                    favoritesFullScreenViewHolder.progressBar.setVisibility(View.VISIBLE);
                    AnimationDrawable animationDrawable2 = (AnimationDrawable) favoritesFullScreenViewHolder.progressBar.getBackground();
                    animationDrawable2.start();
                    favoritesFullScreenViewHolder.nameView.setText(videoItem2.title + "");
                    favoritesFullScreenViewHolder.languageView.setText(AppUtils.getLanguageName(this.context, videoItem2.categoryId));
                    RequestBuilder<Drawable> request = Glide.with(this.context).load(getThumbnail(videoItem2, false));
                    // FullScreenLoadListener stops this animation and hides the progress image on
                    // success and on failure alike.
                    request.listener(new FullScreenLoadListener(this, animationDrawable2, favoritesFullScreenViewHolder));
                    request.into(favoritesFullScreenViewHolder.thumbnail);
                    favoritesFullScreenViewHolder.thumbnail.setOnClickListener(new FavoritesFullScreenThumbnailClickListener(this, videoItem2, i));
                    favoritesFullScreenViewHolder.favoriteButton.setOnClickListener(new FullScreenFavoriteClickListener(this, videoItem2, i));
                }
            } else {
                FavoritesAdViewHolder favoritesAdViewHolder = (FavoritesAdViewHolder) holder;
                Object obj = this.items.get(i);
                favoritesAdViewHolder.progressBar.setVisibility(View.VISIBLE);
                // The ad view stays hidden while the progress animation runs, so a recycled holder
                // does not show an earlier ad before this one is ready.
                favoritesAdViewHolder.adView.setVisibility(View.GONE);
                AnimationDrawable animationDrawable3 = (AnimationDrawable) favoritesAdViewHolder.progressBar.getBackground();
                animationDrawable3.start();
                // A String entry is an ad placeholder that still has to be loaded
                if (obj instanceof String) {
                    // When the ad arrives, the loaded listener replaces this placeholder and calls
                    // notifyItemChanged, which rebinds this row through the branch below.
                    loadNativeAd(i);
                } else {
                    // A loaded ad is shown at once: fill the view, stop the animation, then swap
                    // the progress image for the ad view.
                    populateAdView((UnifiedNativeAd) obj, favoritesAdViewHolder.getAdView());
                    animationDrawable3.stop();
                    favoritesAdViewHolder.progressBar.setVisibility(View.GONE);
                    favoritesAdViewHolder.adView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns whatever the image loader is given: for unselected items the result of
     * AppUtils.buildMediaUrl, for selected ones the url itself when isOriginal is true, else a
     * frame extracted from the video file, which can be null when extraction fails.
     */
    public Object getThumbnail(VideoItem videoItem, boolean isOriginal) {
        if (!videoItem.isSelected) {
            return AppUtils.buildMediaUrl(this.context, videoItem.url, isOriginal);
        }
        if (isOriginal) {
            return videoItem.url;
        }
        // createVideoThumbnail reads a file path, so a selected item's url must point to a local
        // video file; FULL_SCREEN_KIND asks for a full-size frame.
        return ThumbnailUtils.createVideoThumbnail(videoItem.url, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
    }

    /**
     * Appends the given entries, then rescans the whole list and inserts a placeholder wherever an
     * ad belongs, starting a request for each.
     */
    public void addItems(List<Object> list) {
        try {
            // Appending before the scan means spacing is checked over old and new entries
            // together; earlier placeholders and ads are skipped by the instanceof tests.
            this.items.addAll(list);
            Log.e("SIZE_LIST", this.items.size() + "");
            // Insert native ad placeholders at regular intervals
            if (this.mode == 0) {
                // size() is reread on each pass, so the bound grows with every insertion. Example:
                // seven videos v0..v6 get a placeholder at 3, then at 6, giving v0 v1 v2 A v3 v4 A
                // v5 v6, so after the first three, every third row is an ad.
                for (int i = 0; i < this.items.size(); i++) {
                    // Index 0 never gets an ad, and an index already holding an ad or placeholder
                    // is left alone, which keeps repeated calls from stacking ads.
                    if (i != 0 && i % 3 == 0 && !(this.items.get(i) instanceof UnifiedNativeAd) && !(this.items.get(i) instanceof String)) {
                        this.items.add(i, "native_ad");
                        loadNativeAd(i);
                    }
                }
            } else {
                // Example: six videos v0..v5 get one placeholder at 4, giving v0 v1 v2 v3 A v4 v5;
                // the next slot would be index 9.
                for (int i2 = 0; i2 < this.items.size(); i2++) {
                    if (i2 != 0 && (i2 + 1) % 5 == 0 && !(this.items.get(i2) instanceof UnifiedNativeAd) && !(this.items.get(i2) instanceof String)) {
                        this.items.add(i2, "native_ad");
                        loadNativeAd(i2);
                    }
                }
            }
            Log.e("SIZE_LIST1", this.items.size() + "");
            // Insertions are scattered through the list, so the whole data set is refreshed.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int i) {
        Object obj = this.items.get(i);
        // Type 1 covers both a placeholder and a loaded ad; any other object is type 0 and is
        // bound as a VideoItem.
        return ((obj instanceof String) || (obj instanceof UnifiedNativeAd)) ? 1 : 0;
    }

    /**
     * Holder for mode 0 rows; it uses the same ids as the full-screen holder but has a
     * NormalImageView thumbnail.
     */
    public class FavoritesNormalViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public NormalImageView thumbnail;
        public TextView nameView;
        public TextView languageView;
        public ImageView progressBar;
        public ImageView favoriteButton;

        public FavoritesNormalViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.card_view);
            this.thumbnail = (NormalImageView) view.findViewById(R.id.iv_thumbnail);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.languageView = (TextView) view.findViewById(R.id.tv_language);
            this.progressBar = (ImageView) view.findViewById(R.id.ivProgressBar);
            this.favoriteButton = (ImageView) view.findViewById(R.id.iv_favorite);
        }
    }

    public class FavoritesFullScreenViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public FullScreenImageView thumbnail;
        public TextView nameView;
        public TextView languageView;
        public ImageView progressBar;
        public ImageView favoriteButton;

        public FavoritesFullScreenViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.card_view);
            this.thumbnail = (FullScreenImageView) view.findViewById(R.id.iv_thumbnail);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.languageView = (TextView) view.findViewById(R.id.tv_language);
            this.progressBar = (ImageView) view.findViewById(R.id.ivProgressBar);
            this.favoriteButton = (ImageView) view.findViewById(R.id.iv_favorite);
        }
    }

    /**
     * Registers each asset view with the UnifiedNativeAdView so that populateAdView can reach them
     * through its getters.
     */
    public class FavoritesAdViewHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView adView;
        public ImageView progressBar;

        FavoritesAdViewHolder(View view) {
            super(view);
            this.adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
            // The MediaView gets no content from populateAdView; the SDK fills it once setNativeAd
            // is called.
            this.adView.setMediaView((MediaView) this.adView.findViewById(R.id.ad_media));
            this.adView.setHeadlineView(this.adView.findViewById(R.id.ad_headline));
            this.adView.setBodyView(this.adView.findViewById(R.id.ad_body));
            this.adView.setCallToActionView(this.adView.findViewById(R.id.ad_call_to_action));
            this.adView.setIconView(this.adView.findViewById(R.id.ad_icon));
            this.adView.setPriceView(this.adView.findViewById(R.id.ad_price));
            this.adView.setStarRatingView(this.adView.findViewById(R.id.ad_stars));
            this.adView.setStoreView(this.adView.findViewById(R.id.ad_store));
            this.adView.setAdvertiserView(this.adView.findViewById(R.id.ad_advertiser));
            // Looked up from the whole row rather than the ad view, so the progress image can sit
            // outside ad_view and stay visible while the ad view is GONE.
            this.progressBar = (ImageView) view.findViewById(R.id.iv_progress_bar);
        }

        public UnifiedNativeAdView getAdView() {
            return this.adView;
        }
    }
}
