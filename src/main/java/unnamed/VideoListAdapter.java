/*
 * Shows VideoDuration items in one RecyclerView that mixes video list rows, grid cells and
 * Facebook native ad slots, choosing the kind for each item from its stored view type. Video items
 * get a name, a Glide thumbnail, a mm:ss duration, and tap, long-press and more-button handlers
 * that report to the listener. While the private-list activity is in action mode, video items also
 * get a checkbox, whose state comes from the activity's isChecked and whose taps go to its
 * onItemChecked. Ad slots request a NativeAd only when the network is up and the application's ad
 * config exists. Static flags on the activity class limit how many ads are requested, and each
 * ad's callbacks bind its holder once the media has downloaded.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.bumptech.glide.Glide;
import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.activity.HDMXPlayerPrivateList;
import com.zalvenex.watchedplayer.hdvideo.classes.AppClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each VideoDuration stores one of these as its view type. The two video kinds differ only in
     * layout, while each ad kind has its own holder class.
     */
    public static final int LIST_ROW = 1, LIST_AD = 2, GRID_AD = 3, GRID_CELL = 4;

    private ArrayList<VideoDuration> videos;
    private HDMXPlayerPrivateList activity;
    private boolean enabled;
    private ItemClickListener listener;
    /**
     * Counts grid ad binds over the adapter's lifetime and is compared with the activity's
     * gridAdLimit.
     */
    private int adIndex = 0;
    private Context context;
    private AppPreferences prefsHelper;
    private AppClass app;

    public VideoListAdapter(ArrayList<VideoDuration> videoList, Context context, boolean enabled) {
        this.videos = videoList;
        this.context = context;
        // The context must be the private-list activity, and the application must be AppClass, or
        // these casts throw.
        this.activity = (HDMXPlayerPrivateList) context;
        this.enabled = enabled;
        prefsHelper = new AppPreferences(context);
        app = ((AppClass) context.getApplicationContext());
    }


    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The stored value doubles as the view type: LIST_ROW, LIST_AD, GRID_AD or GRID_CELL. Any
        // other value leaves onCreateViewHolder returning null, which RecyclerView rejects.
        return videos.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Each type needs its own holder class, because onBindViewHolder casts by the same
        // types. A LIST_AD item bound as a grid ad would fail the cast.
        switch (type) {
            case LIST_ROW:
                View view = inflater.inflate(R.layout.hdmxplayerrow_videolist, parent, false);
                holder = new VideoRowHolder(view);
                break;
            case LIST_AD:
                View frame = inflater.inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);

                ViewGroup listAdContainer = frame.findViewById(R.id.ad_container);

                // The ad content is inflated separately and placed inside the outline's
                // ad_container, so the holder finds the native_ad views within the frame.
                RelativeLayout listAdView = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayeritem_fooknative_ad, parent, false);
                listAdContainer.addView(listAdView);

                holder = new ListAdViewHolder(frame);
                break;
            case GRID_AD:
                // Inflate an ad view.
                View adFrame = LayoutInflater.from(context).inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);

                ViewGroup adContainer = adFrame.findViewById(R.id.ad_container);

                RelativeLayout adView = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayeritem_fooknative_ad, parent, false);
                adContainer.addView(adView);

                holder = new GridAdViewHolder(adFrame);
                break;
            case GRID_CELL:
                View cellView = inflater.inflate(R.layout.hdmxplayeritem_layout_grid, parent, false);
                // Grid cells reuse VideoRowHolder, so the grid layout must carry the same view
                // IDs, including the checkbox, or the holder constructor throws on a null view.
                holder = new VideoRowHolder(cellView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType returns the type the holder was created with, so each case below matches
        // the holder class built in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case LIST_ROW:
                bindVideoRow(position, holder);
                break;
            case GRID_CELL:
                bindVideoRow(position, holder);
                break;
            case LIST_AD:
                // With no network or no ad config, the ad holder stays as inflated and nothing is
                // requested.
                if (CommonUtils.isNetworkAvailable(context)) {
                    if(app != null && app.getAdConfig() != null) {
                        loadListAd(holder);
                    }
                }
                break;
            case GRID_AD:
                if (CommonUtils.isNetworkAvailable(context)) {
                    if(app != null && app.getAdConfig() != null) {
                        loadGridAd(holder);
                    }
                }
                break;
        }
    }

    /**
     * Flips the flag and returns the new value.
     */
    public boolean toggleEnabled(){
        enabled = !enabled;
        return enabled;
    }

    private void bindVideoRow(final int position, RecyclerView.ViewHolder holder) {
        try {
            VideoListAdapter.VideoRowHolder row = (VideoRowHolder) holder;
            // The first character of the file name is dropped before display, and the text is cut
            // at the first dot if it has one. "_clip.mp4" and "_clip" both show "clip".
            String name = new File(videos.get(position).getName()).getName().substring(1);
            row.nameText.setText(name.contains(".") ? name.substring(0, name.indexOf(".")) : name);

            Glide.with(this.context).load(videos.get(position).getTitle()).into(row.thumbView);

            // The hide code stores the duration in milliseconds with setDuration, and getTitle above
            // supplies the thumbnail source.
            String duration = String.valueOf(videos.get(position).getDuration());
            if (duration != null) {
                // A duration of 125000 ms becomes 2 minutes and 125 - 120 = 5 seconds, shown as
                // "02:05".
                long millis = Integer.parseInt(duration);
                row.durationText.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
            } else {
                row.durationText.setText("00:00");
            }

            row.rowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // The position is read at tap time, so it stays right if items shift
                        // without a rebind.
                        listener.onItemSelected(v, holder.getAdapterPosition());
                    }
                }
            });

            row.rowContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemMenuRequested(v, holder.getAdapterPosition());
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });

            row.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more button sends the same callback as the row, and the listener tells
                    // them apart by the view.
                    if (listener != null){
                        listener.onItemSelected(v, holder.getAdapterPosition());
                    }
                }
            });

            // In selection mode each checkbox shows whether the activity holds its video as
            // checked, so a recycled row never shows the checked state of another item.
            if (activity.actionMode){
                row.checkBox.setVisibility(View.VISIBLE);
                row.checkBox.setChecked(activity.isChecked(position));
                row.moreButton.setVisibility(View.GONE);
            }else {
                row.checkBox.setVisibility(View.GONE);
                row.moreButton.setVisibility(View.VISIBLE);
            }

        }catch (NumberFormatException e){
            e.printStackTrace();
            showError();
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Shared by list rows and grid cells. The checkbox handler is set once, in the constructor.
     */
    class VideoRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView nameText;
        private ImageView thumbView;
        private TextView durationText;
        private RelativeLayout rowContainer;
        private ImageView moreButton;
        private CheckBox checkBox;

        VideoRowHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_row_videoList_name);
            thumbView = itemView.findViewById(R.id.img_row_videoList_thumb);
            rowContainer = itemView.findViewById(R.id.cv_row_videoList);
            moreButton = itemView.findViewById(R.id.img_row_more_videoList);
            durationText = itemView.findViewById(R.id.tv_row_videoList_duration);
            checkBox = itemView.findViewById(R.id.ckb_row_videoList);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // A failure in the activity's handler is logged and shown as a toast instead of
                // ending the tap.
                activity.onItemChecked(v, getAdapterPosition());
            }catch (Exception e){
                e.printStackTrace();
                showError();
            }
        }
    }

    public void removeVideos(ArrayList<VideoDuration> toBeDeleted){
        try {
            for (VideoDuration video : toBeDeleted){
                // remove(Object) drops the first element equal to the given one under
                // VideoDuration's equals, and misses are ignored. The RecyclerView is not notified
                // here, so the caller must notify it before the change is drawn.
                videos.remove(video);
            }
        }catch (Exception e){
            e.printStackTrace();
            showError();
        }
    }

    public void showError(){
        CommonUtils.showToast(context, "Some error occurs");
    }



    /**
     * Static, so it holds no reference to the adapter. Its fields mirror ListAdViewHolder, and the
     * grid bind path fills them.
     */
    static class GridAdViewHolder extends RecyclerView.ViewHolder {
        NativeAdLayout adContainer;
        AdIconView adIcon;
        TextView titleText;
        MediaView mediaView;
        TextView socialContextText;
        TextView bodyText;
        Button callToActionButton;
        LinearLayout choicesContainer;
        TextView sponsoredLabel;
        RelativeLayout customAdLayout;
        ImageView customAdImage;
        /**
         * True from the moment a request starts until the ad logs an impression. A load error
         * hides the container only while this is still true.
         */
        boolean adPending;

        GridAdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.fb_native_ad_container);

            adIcon = itemView.findViewById(R.id.native_ad_icon);
            titleText = itemView.findViewById(R.id.native_ad_title);
            mediaView = itemView.findViewById(R.id.native_ad_media);
            socialContextText = itemView.findViewById(R.id.native_ad_social_context);
            bodyText = itemView.findViewById(R.id.native_ad_body);
            callToActionButton = itemView.findViewById(R.id.native_ad_call_to_action);
            choicesContainer = itemView.findViewById(R.id.ad_choices_container);
            sponsoredLabel = itemView.findViewById(R.id.sponsored_label);
            customAdLayout = itemView.findViewById(R.id.rl_custom_ad_fb);
            customAdImage = itemView.findViewById(R.id.img_ad_custom_fb);
        }
    }

    private void loadGridAd(RecyclerView.ViewHolder holder) {
        // Counts every grid ad bind, including those made after showGridAds has been turned off.
        adIndex = adIndex + 1;
        if (HDMXPlayerPrivateList.showGridAds) {
            // With gridAdLimit 3, binds 1, 2 and 3 each request an ad. On the third, the flag is
            // cleared and the limit reset to 0, so bind 4 and later request none, because these
            // flags are static and shared.
            if (adIndex == HDMXPlayerPrivateList.gridAdLimit) {
                HDMXPlayerPrivateList.showGridAds = false;
                HDMXPlayerPrivateList.gridAdLimit = 0;
            }

            // A local ad and holder keep each listener tied to its own request and cell.
            GridAdViewHolder adHolder = (GridAdViewHolder) holder;
            adHolder.adPending = true;

            NativeAd nativeAd = new NativeAd(context, "YOUR_PLACEMENT_ID");
            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    if (adHolder.adPending) {
                        // A failed request hides the whole ad cell instead of leaving an empty
                        // frame.
                        adHolder.adContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores callbacks that belong to any other ad object.
                    if (nativeAd != ad) {
                        return;
                    }

                    // Make sure image has been downloaded.
                    nativeAd.downloadMedia();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    adHolder.adPending = false;
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Views are filled only after the media has downloaded, so the holder is never
                    // shown with missing media.
                    bindGridAdView(adHolder, nativeAd);
                }
            });
        }
    }

    static class ListAdViewHolder extends RecyclerView.ViewHolder {
        NativeAdLayout adContainer;
        AdIconView adIcon;
        TextView titleText;
        MediaView mediaView;
        TextView socialContextText;
        TextView bodyText;
        Button callToActionButton;
        LinearLayout choicesContainer;
        TextView sponsoredLabel;
        RelativeLayout customAdLayout;
        ImageView customAdImage;
        boolean adPending;

        ListAdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.fb_native_ad_container);

            adIcon = itemView.findViewById(R.id.native_ad_icon);
            titleText = itemView.findViewById(R.id.native_ad_title);
            mediaView = itemView.findViewById(R.id.native_ad_media);
            socialContextText = itemView.findViewById(R.id.native_ad_social_context);
            bodyText = itemView.findViewById(R.id.native_ad_body);
            callToActionButton = itemView.findViewById(R.id.native_ad_call_to_action);
            choicesContainer = itemView.findViewById(R.id.ad_choices_container);
            sponsoredLabel = itemView.findViewById(R.id.sponsored_label);
            customAdLayout = itemView.findViewById(R.id.rl_custom_ad_fb);
            customAdImage = itemView.findViewById(R.id.img_ad_custom_fb);
        }
    }

    private void loadListAd(RecyclerView.ViewHolder holder) {
        if (HDMXPlayerPrivateList.showListAd) {
            // Cleared on the first request, so only one list ad is requested until the activity
            // sets the static flag again.
            HDMXPlayerPrivateList.showListAd = false;
            ListAdViewHolder listHolder = (ListAdViewHolder) holder;
            listHolder.adPending = true;

            // A local ad and holder are used here, as in the grid path, so each listener stays
            // tied to its own request.
            NativeAd nativeAd = new NativeAd(context, "YOUR_PLACEMENT_ID");
            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    if (listHolder.adPending) {
                        listHolder.adContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (nativeAd != ad) {
                        return;
                    }

                    // Make sure image has been downloaded.
                    nativeAd.downloadMedia();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // After the impression, a later error no longer hides the container.
                    listHolder.adPending = false;
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    bindListAdView(listHolder, nativeAd);
                }
            });
        }
    }

    private void bindListAdView(ListAdViewHolder holder, NativeAd nativeAd) {

        // Drops any earlier registration of this ad before it is registered on this holder's
        // views.
        nativeAd.unregisterView();

        AdOptionsView adChoicesView = new AdOptionsView(holder.adContainer.getContext(), nativeAd, holder.adContainer);
        // Emptying the container first keeps a rebound holder from gathering several
        // AdOptionsViews.
        holder.choicesContainer.removeAllViews();
        holder.choicesContainer.addView(adChoicesView, 0);


        // Set the Text.
        holder.titleText.setText(nativeAd.getAdvertiserName());
        holder.bodyText.setText(nativeAd.getAdBodyText());
        holder.socialContextText.setText(nativeAd.getAdSocialContext());
        holder.callToActionButton.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        holder.callToActionButton.setText(nativeAd.getAdCallToAction());
        holder.sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button react to taps. The other ad views are
        // display only.
        clickableViews.add(holder.titleText);
        clickableViews.add(holder.callToActionButton);

        // Register the ad views on screen, with the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                holder.adContainer, holder.mediaView, holder.adIcon, clickableViews);

        // The container is shown only at the end, after every view has been filled and registered.
        holder.adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Follows the same steps as bindListAdView on the grid holder. The holders share no type, so
     * changes to one method must be copied to the other.
     */
    private void bindGridAdView(GridAdViewHolder holder, NativeAd nativeAd) {

        nativeAd.unregisterView();

        AdOptionsView adChoicesView = new AdOptionsView(holder.adContainer.getContext(), nativeAd, holder.adContainer);
        holder.choicesContainer.removeAllViews();
        holder.choicesContainer.addView(adChoicesView, 0);


        // Set the Text.
        holder.titleText.setText(nativeAd.getAdvertiserName());
        holder.bodyText.setText(nativeAd.getAdBodyText());
        holder.socialContextText.setText(nativeAd.getAdSocialContext());
        holder.callToActionButton.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        holder.callToActionButton.setText(nativeAd.getAdCallToAction());
        holder.sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(holder.titleText);
        clickableViews.add(holder.callToActionButton);

        // Register the ad views on screen, with the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                holder.adContainer, holder.mediaView, holder.adIcon, clickableViews);

        holder.adContainer.setVisibility(View.VISIBLE);
    }

}
