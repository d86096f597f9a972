/*
 * Feeds a RecyclerView with downloaded videos mixed with native ad slots, in one of two card
 * layouts picked by the mode given at construction: 0 for the normal layout, anything else for the
 * full-screen one. setItems appends content and inserts the string placeholder "native_ad" at
 * fixed intervals, starting an ad request for each. When an ad arrives, NativeAdLoadListener
 * writes it into the shared items list at that index and asks for a rebind. getItemViewType
 * returns 1 for a placeholder or loaded ad and 0 for content, and both onCreateViewHolder and
 * onBindViewHolder branch on it. Taps on thumbnails, share and delete pass through small listener
 * classes to the OnItemActionListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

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

import app.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadedMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Mixed list of entries: VideoItem for downloads, the String placeholder while an ad is
     * pending, and UnifiedNativeAd once loaded. NativeAdLoadListener writes into it directly.
     */
    public ArrayList<Object> items = new ArrayList<>();
    /**
     * 0 picks the normal card layout and an ad spacing of three; any other value picks the
     * full-screen layout and an ad spacing of five.
     */
    int mode;
    /**
     * Read directly by the click listener classes on every tap, so it must be non-null by the time
     * a thumbnail, share or delete tap arrives.
     */
    OnItemActionListener listener;
    /**
     * Holds only the loader from the most recent loadNativeAd call; each call replaces it.
     */
    AdLoader adLoader;

    public DownloadedMediaAdapter(Context context, int mode, OnItemActionListener listener) {
        this.context = context;
        this.mode = mode;
        this.listener = listener;
    }


    /**
     * Copies a loaded ad's assets into the child views registered by DownloadAdViewHolder.
     * Headline, body and call to action are always set. Icon, price, store, star rating and
     * advertiser may be null, and are then hidden with INVISIBLE, which keeps their layout space.
     * setNativeAd comes last, after every asset view has been filled.
     */
    private void populateAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        NativeAd.Image icon = unifiedNativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(unifiedNativeAd);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder viewHolder;
        // Type 1 means an ad slot. Anything else is content, whose layout depends on mode rather
        // than on the item itself.
        if (viewType != 1) {
            if (mode == 0) {
                View viewNormal = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_downloaded_normal, parent, false);
                viewHolder = new NormalViewHolder(viewNormal);
            } else {
                View viewFullScreen = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_downloaded_fullscreen, parent, false);
                viewHolder = new FullScreenViewHolder(viewFullScreen);
            }
        } else {
            // Ad slots use the ad_unified layout in both modes.
            View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
            viewHolder = new DownloadAdViewHolder(adView);
        }

        return viewHolder;
    }

    /**
     * Requests one native ad for the given list index, using the ad unit id from resources. The
     * index is fixed inside NativeAdLoadListener, which overwrites items at that index when the ad
     * arrives. Failures go to SilentAdListener and leave the placeholder in place. Any exception
     * while building or starting the request is printed and swallowed.
     */
    public void loadNativeAd(int position) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.id_ad_native));
            builder.forUnifiedNativeAd(new NativeAdLoadListener(this, position));

            builder.withAdListener(new SilentAdListener(this));


            adLoader = builder.build();
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // Registers the given device as a test device for this request.
            adRequestBuilder.addTestDevice("36046391F61E671CD53D96BE39116551");
            adLoader.loadAd(adRequestBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        try {
            // Dispatches on the same view type that onCreateViewHolder used, so the holder casts
            // below match the holder created for this position.
            if (getItemViewType(i) != 1) {
                if (mode == 0) {
                    VideoItem item = (VideoItem) items.get(i);
                    NormalViewHolder normalViewHolder = (NormalViewHolder) viewHolder;
                    // Shows and starts the frame-animated spinner. The load listener stops and
                    // hides it when Glide finishes, whether the load succeeds or fails.
                    normalViewHolder.progressBar.setVisibility(View.VISIBLE);
                    AnimationDrawable progressBackground = (AnimationDrawable) normalViewHolder.progressBar.getBackground();
                    progressBackground.start();
                    // Concatenating with an empty string shows "null" instead of throwing when
                    // title is null.
                    normalViewHolder.nameView.setText("" + item.title);

                    String path = "";
                    if (item.url.contains("file:")) {
                        path = item.url;
                    } else {
                        path = "file://" + item.url;
                    }

                    RequestBuilder<Drawable> thumbnailRequest = Glide.with(context)
                            .load(path);
                    thumbnailRequest.listener(new NormalThumbnailLoadListener(this, progressBackground, normalViewHolder));
                    thumbnailRequest.into(normalViewHolder.thumbnailView);

                    // The listeners capture the item and the adapter position i at bind time. That
                    // position counts ad slots, and it is what OnItemActionListener receives.
                    normalViewHolder.thumbnailView.setOnClickListener(new NormalThumbnailClickListener(this, item, i));
                    normalViewHolder.shareButton.setOnClickListener(new NormalShareClickListener(this, item));
                    normalViewHolder.deleteButton.setOnClickListener(new NormalDeleteClickListener(this, item, i));
                } else {

                    // Same steps as the normal branch, run against the full-screen holder and its
                    // own listener classes.
                    VideoItem item = (VideoItem) items.get(i);
                    FullScreenViewHolder fullScreenViewHolder = (FullScreenViewHolder) viewHolder;
                    fullScreenViewHolder.progressBar.setVisibility(View.VISIBLE);
                    AnimationDrawable progressBackground = (AnimationDrawable) fullScreenViewHolder.progressBar.getBackground();
                    progressBackground.start();
                    fullScreenViewHolder.nameView.setText("" + item.title);

                    String path = "";
                    if (item.url.contains("file:")) {
                        path = item.url;
                    } else {
                        path = "file://" + item.url;
                    }


                    RequestBuilder<Drawable> thumbnailRequest = Glide.with(context)
                            .load(path);
                    thumbnailRequest.listener(new FullScreenThumbnailLoadListener(this, progressBackground, fullScreenViewHolder));
                    thumbnailRequest.into(fullScreenViewHolder.thumbnailView);

                    fullScreenViewHolder.thumbnailView.setOnClickListener(new FullScreenThumbnailClickListener(this, item, i));
                    fullScreenViewHolder.shareButton.setOnClickListener(new FullScreenShareClickListener(this, item));
                    fullScreenViewHolder.deleteButton.setOnClickListener(new FullScreenDeleteClickListener(this, item, i));

                }
            } else {

                DownloadAdViewHolder downloadAdViewHolder = (DownloadAdViewHolder) viewHolder;
                Object item = items.get(i);

                // Every bind of an ad slot first resets it to spinner visible and ad hidden,
                // because a recycled holder may still show an earlier ad.
                downloadAdViewHolder.progressBar.setVisibility(View.VISIBLE);
                downloadAdViewHolder.adView.setVisibility(View.GONE);


                AnimationDrawable progressBackground = (AnimationDrawable) downloadAdViewHolder.progressBar.getBackground();
                progressBackground.start();


                // A String here is still the placeholder, so another load is requested for this
                // index. A loaded UnifiedNativeAd is filled in and shown, and the spinner is
                // stopped.
                if (item instanceof String) {
                    loadNativeAd(i);
                } else {
                    populateAdView((UnifiedNativeAd) item, downloadAdViewHolder.getAdView());
                    progressBackground.stop();
                    downloadAdViewHolder.progressBar.setVisibility(View.GONE);
                    downloadAdViewHolder.adView.setVisibility(View.VISIBLE);
                }


            }
        } catch (Exception e) {
            // Any exception during binding is printed and swallowed, leaving the holder in
            // whatever state it had reached.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Appends the given items to the current list without clearing it, then walks the whole list
     * inserting placeholders. In mode 0 a placeholder goes in at each index i > 0 with i % 3 == 0
     * that holds content. For A..G, D is pushed to 4 with an ad at 3, then F is pushed to 7 with
     * an ad at 6, giving A B C ad D E ad F G. Slots that already hold a String or UnifiedNativeAd
     * are skipped, so calling it again does not add a second ad before an existing one.
     */
    public void setItems(List<Object> items) {
        try {
            this.items.addAll(items);

            if (mode == 0) {
                // Insert a native ad placeholder at every third position
                for (int i = 0; i < this.items.size(); i++) {

                    if (i != 0 && i % 3 == 0 && !(this.items.get(i) instanceof UnifiedNativeAd) && !(this.items.get(i) instanceof String)) {

                        this.items.add(i, "native_ad");

                        loadNativeAd(i);
                    }
                }
            } else {

                // Insert a native ad placeholder at every fifth position
                for (int i = 0; i < this.items.size(); i++) {

                    // Other modes use (i + 1) % 5 == 0, so ads land at indexes 4, 9, 14 and so on,
                    // with four content items between them. The loop reads size() on each pass, so
                    // it also reaches the entries shifted by each insertion.
                    if (i != 0 && (i + 1) % 5 == 0 && !(this.items.get(i) instanceof UnifiedNativeAd) && !(this.items.get(i) instanceof String)) {
                        this.items.add(i, "native_ad");
                        loadNativeAd(i);
                    }
                }

            }
            // One full refresh covers both the appended content and the inserted placeholders.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Classifies entries by runtime type. The placeholder and the loaded ad both map to 1, so when
     * an ad arrives for a slot its view type stays the same and the existing ad holder is simply
     * rebound.
     */
    @Override
    public int getItemViewType(int position) {

        Object item = items.get(position);
        if (item instanceof String || item instanceof UnifiedNativeAd) {
            return 1;
        }

        return 0;
    }

    /**
     * Holds the normal card's views, looked up once when the holder is created. progressBar's
     * background must be an AnimationDrawable, because the bind code casts it to one.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public NormalImageView thumbnailView;
        public TextView nameView;
        public ImageView progressBar;
        public ImageView shareButton;
        public ImageView deleteButton;


        public NormalViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            thumbnailView = itemView.findViewById(R.id.iv_thumbnail);
            nameView = itemView.findViewById(R.id.tv_name);
            shareButton = itemView.findViewById(R.id.iv_share);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            progressBar = itemView.findViewById(R.id.ivProgressBar);
        }
    }

    /**
     * Same views as NormalViewHolder, but with a FullScreenImageView thumbnail, inflated from the
     * full-screen layout.
     */
    public class FullScreenViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public FullScreenImageView thumbnailView;
        public TextView nameView;
        public ImageView progressBar;
        public ImageView shareButton;
        public ImageView deleteButton;

        public FullScreenViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            thumbnailView = itemView.findViewById(R.id.iv_thumbnail);
            nameView = itemView.findViewById(R.id.tv_name);
            shareButton = itemView.findViewById(R.id.iv_share);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            progressBar = itemView.findViewById(R.id.ivProgressBar);
        }
    }

    /**
     * Callbacks for the three item actions. Each position is the list index captured at bind time,
     * and it counts ad slots.
     */
    public interface OnItemActionListener {
        void onThumbnailClicked(VideoItem item, int position);

        void onShareClicked(VideoItem item);

        void onDeleteClicked(VideoItem item, int position);
    }


    /**
     * Finds the UnifiedNativeAdView inside ad_unified and registers each asset child with it. This
     * tells the ad view which child shows which asset, and lets populateAdView reach them through
     * its getters.
     */
    public class DownloadAdViewHolder extends RecyclerView.ViewHolder {

        private UnifiedNativeAdView adView;
        public ImageView progressBar;

        DownloadAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);

            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
            progressBar = view.findViewById(R.id.iv_progress_bar);


        }

        public UnifiedNativeAdView getAdView() {
            return adView;
        }
    }


}
