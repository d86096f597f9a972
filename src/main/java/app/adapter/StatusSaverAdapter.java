/*
 * Feeds a RecyclerView with saved statuses, each a StatusItem whose path points at a local file,
 * mixed with native ad slots. setItems replaces the content and inserts the placeholder string
 * "native_ad" at every seventh slot, starting one ad request per placeholder. When an ad arrives,
 * the inline listener writes it into items at that index and refreshes the whole list.
 * getItemViewType separates content from ad slots, and onCreateViewHolder and onBindViewHolder
 * branch on that type. Content cards load a thumbnail with Glide, slide in when they first appear,
 * and report taps to OnMediaSelectedListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.customviews.SquareImageView;

import app.status.StatusItem;

import java.util.ArrayList;
import java.util.List;

public class StatusSaverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Mixed list of entries: StatusItem content, the String placeholder while an ad is pending,
     * and UnifiedNativeAd once loaded.
     */
    public ArrayList<Object> items = new ArrayList<>();
    String mediaType;
    OnMediaSelectedListener listener;
    /**
     * Highest position animated so far. It only ever rises, and setItems does not reset it.
     */
    int lastAnimatedPosition = 0;

    public StatusSaverAdapter(Context context, String mediaType, OnMediaSelectedListener listener) {
        this.context = context;
        this.mediaType = mediaType;
        this.listener = listener;
    }


    /**
     * Plays push_left_in only for a position beyond every position animated before. Binding 0, 1
     * and 2 animates 1 and 2, since 0 is not above the initial 0, and scrolling back to 1
     * afterwards plays nothing. Each animation raises the mark to that position.
     */
    private void animateItem(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
            viewToAnimate.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        // Type 1 is an ad slot using ad_unified; anything else gets the status media card.
        if (viewType != 1) {
            View viewStatus = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_status_saver_media, parent, false);
            viewHolder = new StatusViewHolder(viewStatus);
        } else {
            View viewStatus = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
            viewHolder = new StatusAdViewHolder(viewStatus);
        }

        return viewHolder;
    }

    /**
     * Requests one native ad for a list index. The inline listener captures position and
     * overwrites items at that index when the ad loads, then refreshes the whole list rather than
     * the single slot. A failed load is ignored and leaves the placeholder in place. Any exception
     * while building the request is printed and swallowed.
     */
    public void loadNativeAd(int position) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.id_ad_native));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    try {
                        items.set(position, unifiedNativeAd);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Failed ad loads are ignored
                }
            });

            AdLoader adLoader = builder.build();
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // Registers the given device as a test device for this request.
            adRequestBuilder.addTestDevice("36046391F61E671CD53D96BE39116551");
            adLoader.loadAd(adRequestBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the registered asset views from a loaded ad. Headline, body and call to action are set
     * unconditionally. Each of icon, price, store, rating and advertiser is hidden with INVISIBLE
     * when null, which keeps its space in the layout. The ad is attached to the view only after
     * every asset has been filled.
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

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        try {
            // Dispatches on the view type, so the casts below match the holder that
            // onCreateViewHolder created for this position.
            if (getItemViewType(i) != 1) {
                final StatusItem item = (StatusItem) items.get(i);
                StatusViewHolder statusViewHolder = (StatusViewHolder) viewHolder;
                // Shows and starts the spinner. The Glide listener below stops and hides it once
                // the load ends.
                statusViewHolder.progressBar.setVisibility(View.VISIBLE);
                AnimationDrawable progressBackground = (AnimationDrawable) statusViewHolder.progressBar.getBackground();
                progressBackground.start();
                String path = "";
                if (item.getPath().contains("file:")) {
                    path = item.getPath();
                } else {
                    path = "file://" + item.getPath();
                }
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(context)
                        .load(path);
                // Both outcomes stop and hide the spinner. Returning false leaves Glide to apply
                // the image or its error handling to the target as usual.
                thumbnailRequest.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Drawable> target, boolean isFirstResource) {
                        progressBackground.stop();
                        statusViewHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        progressBackground.stop();
                        statusViewHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });

                // AUTOMATIC lets Glide choose what to store in the disk cache based on where the
                // data came from.
                thumbnailRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(statusViewHolder.thumbnailView);
                // The lambda captures this bind's item, so a recycled holder reports whichever
                // status it was last bound to.
                statusViewHolder.thumbnailView.setOnClickListener(v -> {

                    listener.onItemSelected(item);

                });
                // Animates the whole card, and only for positions past lastAnimatedPosition.
                animateItem(statusViewHolder.cardView, i);
            } else {
                StatusAdViewHolder statusViewHolder = (StatusAdViewHolder) viewHolder;
                Object item = items.get(i);
                // Every bind of an ad slot first resets it to spinner visible and ad hidden,
                // because a recycled holder may still show an earlier ad.
                statusViewHolder.progressBar.setVisibility(View.VISIBLE);
                statusViewHolder.adView.setVisibility(View.GONE);

                AnimationDrawable progressBackground = (AnimationDrawable) statusViewHolder.progressBar.getBackground();
                progressBackground.start();

                // A String here is still the placeholder, so another load is requested for this
                // index. A loaded ad is filled in and shown, and the spinner is stopped.
                if (item instanceof String) {
                    loadNativeAd(i);
                } else {
                    populateAdView((UnifiedNativeAd) item, statusViewHolder.getAdView());
                    progressBackground.stop();
                    statusViewHolder.progressBar.setVisibility(View.GONE);
                    statusViewHolder.adView.setVisibility(View.VISIBLE);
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
     * Clears the list and replaces its content, so each call shows only the given statuses plus
     * ads. Placeholders go at each index where (i + 1) % 7 == 0 that holds content: 6, 13, 20 and
     * so on. For 13 statuses S0..S12, S6 moves to 7 with an ad at 6, and S12 moves to 14 with an
     * ad at 13, leaving six statuses between the two ads. The loop reads size() on each pass, so
     * it reaches the entries shifted by each insertion.
     */
    public void setItems(List<StatusItem> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
            // Insert a native ad placeholder at every seventh position
            for (int i = 0; i < this.items.size(); i++) {

                if (i != 0 && (i + 1) % 7 == 0 && !(this.items.get(i) instanceof UnifiedNativeAd) && !(this.items.get(i) instanceof String)) {

                    this.items.add(i, "native_ad");
                    loadNativeAd(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try, so the list is refreshed even if an insertion threw partway
        // through.
        notifyDataSetChanged();

    }

    /**
     * Classifies entries by runtime type. The placeholder and the loaded ad both map to 1, so an
     * arriving ad keeps the slot's view type and its ad holder is just rebound.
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
     * Holds the status card's views, looked up once when the holder is created. progressBar's
     * background must be an AnimationDrawable, because the bind code casts it to one.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public SquareImageView thumbnailView;
        public ImageView progressBar;


        public StatusViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            thumbnailView = itemView.findViewById(R.id.iv_thumbnail);
            progressBar = itemView.findViewById(R.id.ivProgressBar);
        }
    }

    /**
     * Single callback for a thumbnail tap, passing the StatusItem bound to that card.
     */
    public interface OnMediaSelectedListener {
        void onItemSelected(StatusItem item);
    }

    /**
     * Finds the UnifiedNativeAdView inside ad_unified and registers each asset child with it. This
     * lets populateAdView reach the asset views through the ad view's getters.
     */
    public class StatusAdViewHolder extends RecyclerView.ViewHolder {

        private UnifiedNativeAdView adView;
        public ImageView progressBar;

        StatusAdViewHolder(View view) {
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
