/*
 * Feeds a RecyclerView with video cards and native ad slots held together in one Object list.
 * addItems appends videos, interleaves String placeholders and starts an ad request for each. Once
 * a UnifiedNativeAd object occupies a slot, binding renders it; until then the row shows a spinner
 * and requests again. Video rows get their thumbnail through Glide from loadThumbnail, plus an
 * optional language label, subcategory chips and, on row 0 after setCategory, a promotional
 * banner. Clicks go to separate listener objects built with this adapter, which reach the
 * FeedListener given to the constructor.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppInfo;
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
import com.jalsavan.videostatusdownloader.customviews.NormalImageView;
import com.jalsavan.videostatusdownloader.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds a VideoItem for each content row, a String for an ad slot still waiting, or a
     * UnifiedNativeAd once loaded. getItemViewType and onBindViewHolder recognise only these three
     * types, so any other type hits the VideoItem cast, and the bind catch prints the exception.
     */
    public ArrayList<Object> items = new ArrayList<>();
    Context context;
    /**
     * Optional promotion drawn as a banner above the first card only; while it is null, row 0
     * hides the banner like every other row.
     */
    AppInfo category;
    FeedListener listener;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; only their
     * being distinct matters.
     */
    private final int NORMAL_ITEM = 0;
    private final int AD_ITEM = 1;
    /**
     * Mode 0 shows the clickable language label on each card; every other value hides it.
     */
    int mode;
    /**
     * Only tested against null: null shows the subcategory chip row and any non-null value hides
     * it; its contents are never read here.
     */
    String filter;


    public FeedAdapter(Context context, int mode, String filter, FeedListener listener) {
        this.context = context;
        this.mode = mode;
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only AD_ITEM gets the native ad layout; any other view type falls through to the video
        // card.
        if (viewType == AD_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
            return new AdViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feed_normal, parent, false);
        return new ItemViewHolder(v);
    }


    /**
     * Builds a new AdLoader on every call, using the native ad unit id from string resources, and
     * gives the loaded-ad callback this slot's index, so that index has to still name the same
     * slot when the ad comes back. Any exception while building or requesting is printed and
     * swallowed, which leaves the slot as a placeholder that the next bind retries.
     */
    public void loadAd(int position) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.id_ad_native));
            builder.forUnifiedNativeAd(new FeedAdLoadedListener(this, position));
            builder.withAdListener(new FeedAdListener(this));
            AdLoader adLoader = builder.build();
            AdRequest.Builder adRequest = new AdRequest.Builder();
            adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
            adLoader.loadAd(adRequest.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Only row 0 shows the banner, so only that row is rebound to pick up the new category.
     */
    public void setCategory(AppInfo category) {
        this.category = category;
        notifyItemChanged(0);
    }

    /**
     * Headline, body and call to action are written unconditionally. The five optional assets are
     * set INVISIBLE rather than GONE when missing, so the layout keeps their space. Each asset
     * that is present is set VISIBLE again because a recycled holder may still carry INVISIBLE
     * from an earlier ad. setNativeAd runs last, after every asset view is filled.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (getItemViewType(position) != AD_ITEM) {
                final VideoItem video = (VideoItem) items.get(position);
                final ItemViewHolder viewHolder = (ItemViewHolder) holder;


                // show the advertise layout on the first item
                if (position == 0 && category != null) {
                    viewHolder.advertiseLayout.setVisibility(View.VISIBLE);
                    viewHolder.adTitle.setText(category.name);
                    viewHolder.adDescription.setText(category.description);
                    Glide.with(context).load(category.icon).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(viewHolder.adIcon);
                    viewHolder.advertiseLayout.setOnClickListener(new FeedAdvertiseClickListener(this));
                } else {
                    // Hidden explicitly because holders are recycled: a card reused from row 0
                    // would otherwise keep showing the banner.
                    viewHolder.advertiseLayout.setVisibility(View.GONE);
                }

                // The spinner starts on every bind; the thumbnail listener below receives this
                // drawable and holder so the load callback can stop it.
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                final AnimationDrawable progressDrawable = (AnimationDrawable) viewHolder.progressBar.getBackground();
                progressDrawable.start();

                // Concatenating with an empty string makes a null title display as the text null
                // instead of passing null to setText.
                viewHolder.name.setText(video.title + "");
                if (mode == 0) {
                    viewHolder.language.setVisibility(View.VISIBLE);
                    viewHolder.language.setText(AppUtils.getLanguageName(context, video.categoryId));
                    viewHolder.language.setOnClickListener(new FeedLanguageClickListener(this, video));
                } else {
                    viewHolder.language.setVisibility(View.GONE);
                }

                // load thumbnail
                RequestBuilder<Drawable> request = Glide.with(context).load(loadThumbnail(video, false));
                // With isOriginal false, a selected item yields a Bitmap decoded from its local
                // file and any other item yields whatever buildMediaUrl returns; Glide's
                // load(Object) accepts either.
                request.listener(new FeedThumbnailListener(this, progressDrawable, viewHolder));
                request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(viewHolder.thumbnail);

                // The position is captured at bind time and passed to the click handler along with
                // the video.
                viewHolder.thumbnail.setOnClickListener(new FeedItemClickListener(this, video, position));

                viewHolder.views.setText(AppUtils.formatCount(video.likeCount) + "");

                // Remove all subcategory view
                viewHolder.subcategoriesLayout.removeAllViews();

                // The chips were just cleared because a recycled holder still holds the chips of
                // the row it last showed.
                if (filter == null) {
                    viewHolder.subcategoryViewsLayout.setVisibility(View.VISIBLE);
                    //  add all subcategory views
                    if (video.subcategoryIds.length() > 0) {
                        // Reached only for a non-empty id string. For "3,7" the split yields ["3",
                        // "7"]; each id is looked up, and only ids with a non-null name get a
                        // chip, with a 15 pixel left margin and a click handler given the whole
                        // array and that id's index.
                        String[] array = video.subcategoryIds.split(",");
                        for (int i = 0; i < array.length; i++) {

                            View view = LayoutInflater.from(context).inflate(R.layout.view_subcategory, viewHolder.subcategoriesLayout, false);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            TextView textView = (TextView) view.findViewById(R.id.tv_subcategory);

                            String name = AppUtils.getSubcategoryName(array[i]);
                            if (name != null) {
                                textView.setText(name);
                                textView.setOnClickListener(new FeedSubcategoryClickListener(this, array, i));
                                layoutParams.setMargins(15, 0, 0, 0);
                                view.setLayoutParams(layoutParams);
                                viewHolder.subcategoriesLayout.addView(view);
                            }
                        }
                    }
                } else {
                    viewHolder.subcategoryViewsLayout.setVisibility(View.GONE);
                }
            } else {

                AdViewHolder adViewHolder = (AdViewHolder) holder;
                Object item = items.get(position);

                // The spinner is shown and the ad view hidden at the start of every ad bind, so a
                // recycled holder never shows a previous ad while this slot is still waiting.
                adViewHolder.progressBar.setVisibility(View.VISIBLE);
                adViewHolder.adView.setVisibility(View.GONE);

                AnimationDrawable progressDrawable = (AnimationDrawable) adViewHolder.progressBar.getBackground();
                progressDrawable.start();

                if (item instanceof String) {
                    // A String means the ad has not arrived; each bind of such a row starts
                    // another request on top of the one addItems started.
                    loadAd(position);
                } else {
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
     * Selected items are read from the local file at video.url: the original is the path itself,
     * and the preview is a frame decoded from the file. Other items resolve through
     * AppUtils.buildMediaUrl. The return type is Object because the result may be a path, a
     * Bitmap or whatever that source returns.
     */
    public Object loadThumbnail(VideoItem video, boolean isOriginal) {
        if (video.isSelected) {
            // Decoding happens synchronously on the calling thread, which for onBindViewHolder is
            // the UI thread; ThumbnailUtils returns null when it cannot extract a frame.
            if (isOriginal) {
                return video.url;
            } else {
                // load bitmap from local file
                return ThumbnailUtils.createVideoThumbnail(video.url, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
            }
        } else {
            // remote thumbnail source
            return AppUtils.buildMediaUrl(context, video.url, isOriginal);
        }
    }


    /**
     * Walks the whole list, not just the new entries, so slots already holding a placeholder or an
     * ad are skipped by the instanceof checks. Each insert shifts later items right and grows the
     * list that bounds the loop. Example with 12 videos: i=5 gets a placeholder, i=10 now holds
     * former video 8 and gets one, the size becomes 14 and the loop ends, leaving five videos, an
     * ad, four videos, an ad and two videos. Appending 3 more later gives size 17 and one new slot
     * at 15.
     */
    public void addItems(List<Object> list) {
        try {
            items.addAll(list);
            // insert an ad placeholder at every fifth position
            for (int i = 0; i < items.size(); i++) {
                if (i != 0 && i % 5 == 0) {
                    boolean isNativeAd = items.get(i) instanceof UnifiedNativeAd;
                    boolean isString = items.get(i) instanceof String;
                    if (!isNativeAd && !isString) {
                        // The request starts immediately, using the index the placeholder now
                        // occupies, before notifyDataSetChanged and before the row is ever bound.
                        items.add(i, "native_ad");
                        loadAd(i);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Looks up every card view once per holder; the banner views serve only row 0 and are hidden
     * elsewhere by onBindViewHolder.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public NormalImageView thumbnail;
        public TextView name;
        public TextView language;
        public TextView views;
        public LinearLayout subcategoryViewsLayout;
        public LinearLayout subcategoriesLayout;
        public ImageView progressBar;

        private LinearLayout advertiseLayout;
        private ImageView adIcon;
        private TextView adTitle;
        private TextView adDescription;
        private TextView adInstall;

        public ItemViewHolder(View itemView) {
            super(itemView);

            advertiseLayout = (LinearLayout) itemView.findViewById(R.id.ll_advertise);
            adIcon = (ImageView) itemView.findViewById(R.id.iv_ad_icon);
            adTitle = (TextView) itemView.findViewById(R.id.tv_ad_title);
            adDescription = (TextView) itemView.findViewById(R.id.tv_ad_desc);
            adInstall = (TextView) itemView.findViewById(R.id.tv_ad_install);

            cardView = (CardView) itemView.findViewById(R.id.card_view);
            thumbnail = (NormalImageView) itemView.findViewById(R.id.iv_thumbnail);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            language = (TextView) itemView.findViewById(R.id.tv_language);
            subcategoryViewsLayout = (LinearLayout) itemView.findViewById(R.id.ll_subcategory_views);
            subcategoriesLayout = (LinearLayout) itemView.findViewById(R.id.ll_subcategories);
            views = (TextView) itemView.findViewById(R.id.tv_views);
            progressBar = (ImageView) itemView.findViewById(R.id.ivProgressBar);
        }
    }

    /**
     * Registers each asset view with the UnifiedNativeAdView once per holder, so populateAdView
     * can fetch them back through the getters and cast them; each id must exist in ad_unified with
     * the matching widget type.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView adView;
        private LinearLayout unifiedLayout;
        public ImageView progressBar;

        AdViewHolder(View view) {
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

            unifiedLayout = (LinearLayout) view.findViewById(R.id.ll_unified);
            progressBar = (ImageView) view.findViewById(R.id.iv_progress_bar);
        }

        public UnifiedNativeAdView getAdView() {
            return adView;
        }
    }

    /**
     * A placeholder and a loaded ad share AD_ITEM, so notifyItemChanged on an ad slot rebinds the
     * same holder type rather than swapping layouts.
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
     * Host callbacks; the adapter keeps the one instance passed to its constructor, and the click
     * handler objects reach it through this adapter.
     */
    public interface FeedListener {
        void onItemSelected(VideoItem item, int position);

        void onCategorySelected(String subCategoryId);

        void onLanguageSelected(int categoryId);
    }
}
