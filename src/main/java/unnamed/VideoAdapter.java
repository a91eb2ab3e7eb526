/*
 * Builds a grouped RecyclerView list of recorded videos: VideoGroupItem rows head each folder and
 * VideoItem rows show a thumbnail, duration, size and date or, when flagged, a native ad in place
 * of the video. The adapter starts from an empty list, and each item creates and binds its own
 * holder through the VideoListEvents base. onCreateViewHolder adds share handling to every video
 * holder: the chosen file is scanned into the media store, and the content URI the scanner returns
 * is sent out in a send intent.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.criminal.screenrecorder.R;
import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends VideoListEvents<ListItem> {

    public VideoAdapter(){
        this(null);
    }

    /**
     * The listener is handed to the superclass as is; the no-argument constructor passes null.
     */
    public VideoAdapter(Object listener) {
        super(new ArrayList<ListItem>(), listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only video holders get a share listener; group holders are returned unchanged.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if(holder instanceof VideoItem.VideoViewHolder){
            ((VideoItem.VideoViewHolder) holder).setShareListener(new VideoItem.VideoViewHolder.OnShareClickListener() {
                @Override
                public void onShare(int position) {
                    // path stays null when the position holds no VideoItem or any step in the try
                    // throws, and a null or empty path leads to the cannot-share toast.
                    String path = null;
                    try{
                        VideoItem videoItem = (VideoItem) getItem(position);
                        path = videoItem.getVideo().getAbsolutePath();
                        // Reports the click with event code 2, the parent folder name, the
                        // duration divided by 1000, the size and the date; for example a duration
                        // of 65400 is reported as 65. Because this call sits in the same try, an
                        // exception from it also clears path and cancels the share.
                        RecordReporter.reportVideoListClick(recyclerView.getContext(), 2,
                                videoItem.getVideo().getParentFile().getName(),
                                videoItem.getDuration() / 1000,
                                videoItem.getSize(), videoItem.getDate());
                    }catch (Exception e){
                        path = null;
                    }
                    if(TextUtils.isEmpty(path)){
                        Toast.makeText(recyclerView.getContext(), R.string.can_not_share_this_video, Toast.LENGTH_LONG).show();
                    } else{
                        // Scanning first makes the intent carry the content URI handed back in
                        // onScanCompleted rather than the raw file path.
                        MediaScannerConnection.scanFile(recyclerView.getContext(), new String[]{path},
                                null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        // Any handler of video MIME types can take this intent,
                                        // with the scanned URI as the stream extra.
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND)
                                                .setType("video/*")
                                                .putExtra(Intent.EXTRA_STREAM, uri);
                                        try {
                                            // If starting the activity fails, for example because
                                            // no app accepts the intent, the exception is caught
                                            // and the toast below is shown instead.
                                            recyclerView.getContext().startActivity(shareIntent);
                                        } catch (Exception e){
                                            // The scanner calls back on its own thread: the toast goes to the main thread.
                                            recyclerView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(recyclerView.getContext(), R.string.can_not_found_share_app, Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }

                                    }
                                });
                    }

                }
            });
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }


    /**
     * Leaf row for one video file. Equality and hash use only the file, so two items for the same
     * path match whatever their size, date or ad state.
     */
    public static class VideoItem extends ChildListItem {

        private File video;

        /**
         * When true, bindViewHolder hides the video part of the row and shows the ad container
         * instead.
         */
        private boolean adShown;

        /**
         * nativeAd is what gets rendered, but rendering runs only when ad below is non-null, so
         * both must be set for an ad to appear.
         */
        private NativeAd nativeAd;

        private Ad ad;

        private long       duration;
        private long       size;
        /**
         * Milliseconds since the epoch, the unit DateUtils.formatDateTime takes.
         */
        private long       date;

        @Override
        public void bindViewHolder(VideoListEvents events, RecyclerView.ViewHolder vh, int position) {
            // Casts to reach the typed overload; a holder of any other type throws
            // ClassCastException.
            bindViewHolder(events, (VideoViewHolder) vh, position);
        }

        @Override
        public void bindViewHolder(VideoListEvents events, RecyclerView.ViewHolder vh, int position, List payloads) {
            bindViewHolder(events, (VideoViewHolder) vh, position, payloads);
        }

        /**
         * After the base binding, an ad container that already has children is emptied and, when
         * an ad is set, rendered again; an empty container is left as it is.
         */
        public void bindViewHolder(VideoListEvents events, VideoViewHolder vh, int position) {
            super.bindViewHolder(events, vh, position);
            if (vh.adContainer.getChildCount() > 0) {
                vh.adContainer.removeAllViews();
                if (getAd() != null) {
                    View adView = NativeAdView.render(vh.adContainer.getContext(), nativeAd, NativeAdView.Type.HEIGHT_300, new NativeAdViewAttributes().setButtonTextColor(0xFF04BA15).setButtonBorderColor(0xFF04BA15));
                    vh.adContainer.addView(adView);
                }
            }
        }

        // region:视频的 View

        /**
         * 绑定 View 逻辑, 用有效负载进行绑定
         * 给每个 item 绑定 view 并执行业务逻辑的方法
         *
         * @param vh          要绑定的 View
         * @param position    显示的 item 的位置
         * @param payloads    用于绑定(每次变化)的数据
         */
        public void bindViewHolder(VideoListEvents events, VideoViewHolder vh, int position, List payloads) {
            // The check box shows only when the events object reports edit mode 2; every other
            // mode hides it.
            if (2 == events.getEditMode()) {
                vh.selectedCheckBox.setVisibility(View.VISIBLE);
            } else {
                vh.selectedCheckBox.setVisibility(View.GONE);
            }
            // Ad rows and video rows share one holder type, so each branch sets both containers'
            // visibility to undo whatever a recycled row showed.
            if (isAdShown()) {
                vh.videoContainer.setVisibility(View.GONE);
                vh.adContainer.setVisibility(View.VISIBLE);
                if (vh.adContainer.getChildCount() > 0) {
                    // Clearing first keeps a single ad view in the container across rebinds.
                    vh.adContainer.removeAllViews();
                }
                if (getAd() != null) {
                    View adView = NativeAdView.render(vh.adContainer.getContext(), nativeAd, NativeAdView.Type.HEIGHT_300, new NativeAdViewAttributes().setButtonTextColor(0xFF04BA15).setButtonBorderColor(0xFF04BA15));
                    vh.adContainer.addView(adView);
                }
            } else {
                vh.videoContainer.setVisibility(View.VISIBLE);
                vh.adContainer.setVisibility(View.GONE);
                BitmapPool bitmapPool = Glide.get(vh.itemView.getContext()).getBitmapPool();
                // This frame time is passed to the video decoder built below and depends on file size.
                // Under 1048576 bytes it is 1000000, under 10485760 bytes it is 2000000, otherwise
                // 5000000. For example, a 5 MiB file gets 2000000.
                long frameTime = getSize() < 1048576L ? 1000000L : (getSize() < 10485760L ? 2000000 : 5000000L);
                // Without a file the thumbnail and duration are not touched, so a recycled row
                // keeps the previous ones; size and date are set in either case.
                if(getVideo() != null) {
                    // The long frame time is narrowed to int for the decoder, which all three
                    // possible values fit; frames are decoded as ARGB_8888 into Glide's shared
                    // bitmap pool.
                    FileDescriptorBitmapDecoder videoDecoder = new FileDescriptorBitmapDecoder(new VideoBitmapDecoder((int)frameTime), bitmapPool, DecodeFormat.PREFER_ARGB_8888);
                    // The placeholder shows until the frame is decoded; because the load targets
                    // the holder's thumbnail view, a rebind replaces the earlier request for that
                    // view.
                    Glide.with(vh.itemView.getContext()).load(Uri.fromFile(getVideo())).asBitmap().videoDecoder(videoDecoder).placeholder(R.mipmap.bg_default).into(vh.thumbnailView);
                    // The duration text comes from VideoDurationLoader reading the file path, not
                    // from the duration field.
                    VideoDurationLoader.getInstance().load(vh.itemView.getContext(), getVideo().getAbsolutePath(), vh.durationText);
                }
                vh.sizeText.setText(FileUtils.formatFileSize(getSize()));
                // Shows date and time in 24-hour form, formatted for the device locale.
                vh.dateText.setText(DateUtils.formatDateTime(vh.itemView.getContext(), getDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR));
            }
        }


        /**
         * 创建 View
         */
        @Override
        public RecyclerView.ViewHolder createViewHolder(VideoListEvents events, LayoutInflater inflater, ViewGroup parent) {
            return inflateViewHolder(events, inflater, parent);
        }

        public VideoItem(File video) {
            this(video, null);
        }

        public VideoItem(File video, VideoGroupItem parentGroup) {
            // New items start with no ad; the ad fields are only filled by the setters later on.
            setAdShown(false);
            setNativeAd(null);
            setAd(null);
            setVideo(video);
            setParent(parentGroup);
        }

        public VideoViewHolder inflateViewHolder(VideoListEvents events, LayoutInflater inflater, ViewGroup parent) {
            return new VideoViewHolder(inflater.inflate(getLayoutId(), parent, false), events);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VideoItem)) return false;

            VideoItem videoItem = (VideoItem) o;

            // True when both files are null or both File objects are equal, which compares their
            // paths.
            return !(video != null ? !video.equals(videoItem.video) : videoItem.video != null);
        }

        @Override
        public int hashCode() {
            return video != null ? video.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "ItemVideo{" +
                    "mVideo=" + video +
                    ", VIDEO_DURATION=" + duration +
                    ", mVideoSize=" + size +
                    ", mVideoDate=" + date +
                    '}';
        }

        public boolean isAdShown() {
            return adShown;
        }

        public void setAdShown(boolean adShown) {
            this.adShown = adShown;
        }

        public NativeAd getNativeAd() {
            return nativeAd;
        }

        public void setNativeAd(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }

        public Ad getAd() {
            return ad;
        }

        public void setAd(Ad ad) {
            this.ad = ad;
        }

        public File getVideo() {
            return video;
        }

        public void setVideo(File video) {
            this.video = video;
        }

        public long getDuration() {
            return duration;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_rv_video;
        }

        // endregion:视频的 View



    /*
     *   =======================================================
     *   VideoViewHolder 视频 ViewHolder
     *   =======================================================
     */

        public static class VideoViewHolder extends ListItemViewHolder {

            /**
             * videoContainer and adContainer are toggled against each other by bindViewHolder, so
             * only one is visible at a time.
             */
            public FrameLayout videoContainer;

            public FrameLayout adContainer;

            public ImageView   thumbnailView;
            public CheckBox    selectedCheckBox;
            public TextView    durationText;
            public TextView    sizeText;
            public TextView    dateText;

            public LinearLayout shareButton;

            private OnShareClickListener shareListener;

            public VideoViewHolder(View v, VideoListEvents events) {
                super(v, events);
                videoContainer     = v.findViewById(R.id.fl_video);
                thumbnailView    = v.findViewById(R.id.image_view_video_thumbnail);
                selectedCheckBox = v.findViewById(R.id.check_box_selected);
                durationText     = v.findViewById(R.id.text_view_video_duration);
                sizeText         = v.findViewById(R.id.text_view_video_size);
                dateText         = v.findViewById(R.id.text_view_video_date);
                shareButton      = v.findViewById(R.id.linear_layout_share);
                // Makes this holder the share button's listener, so its taps arrive in onClick
                // below.
                shareButton.setOnClickListener(this);
                adContainer = v.findViewById(R.id.fl_AD);
            }

            @Override
            public void onClick(View view) {
                // Share taps go to shareListener with the adapter position and do nothing when no
                // listener is set; taps on any other view are handed to ListItemViewHolder.
                if(shareButton.getId() == view.getId()){
                    if(null != shareListener)
                        shareListener.onShare(getAdapterPosition());
                } else {
                    super.onClick(view);
                }
            }

            public void setShareListener(OnShareClickListener shareListener) {
                this.shareListener = shareListener;
            }

            public static interface OnShareClickListener {
                public void onShare(int adapterPosition);
            }
        }


    }

    /**
     * Header row for one folder of videos. Equality and hash use only the directory, while the
     * title and icon are display data set after construction.
     */
    public static class VideoGroupItem extends GroupListItem {

        private File dir;
        private Drawable icon;
        private String title;

        @Override
        public void bindViewHolder(VideoListEvents events, RecyclerView.ViewHolder vh, int position, List payloads) {
            bindViewHolder(events, (VideoGroupViewHolder) vh, position, payloads);
        }

        public void bindViewHolder(VideoListEvents events, VideoGroupViewHolder vh, int position, List payloads) {
            vh.titleView.setText(getTitle());
            // A row without an icon hides the image view instead of showing an empty one.
            if (getIcon() != null) {
                vh.iconView.setImageDrawable(getIcon());
                vh.iconView.setVisibility(View.VISIBLE);
            } else {
                vh.iconView.setVisibility(View.GONE);
            }
        }


        /**
         * 创建 View
         */
        @Override
        public RecyclerView.ViewHolder createViewHolder(VideoListEvents events, LayoutInflater inflater, ViewGroup parent) {
            return inflateViewHolder(events, inflater, parent);
        }


        /**
         * 创建视频分组
         */
        public VideoGroupItem(File dir) {
            setDir(dir);
            // Every group starts collapsed.
            setExpanded(false);
        }

        public VideoGroupViewHolder inflateViewHolder(VideoListEvents events, LayoutInflater inflater, ViewGroup parent) {
            return new VideoGroupViewHolder(inflater.inflate(getLayoutId(), parent, false), events);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VideoGroupItem)) return false;

            VideoGroupItem itemVideoGroup = (VideoGroupItem) o;

            return !(dir != null ? !dir.equals(itemVideoGroup.dir) : itemVideoGroup.dir != null);
        }

        @Override
        public int hashCode() {
            return dir != null ? dir.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "ItemVideoGroup{" +
                    "mVideoDir=" + dir +
                    ", mTitle='" + title + '\'' +
                    '}';
        }

        public void setDir(File dir) {
            this.dir = dir;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_rv_video_group;
        }

    /*
     *   =======================================================
     *   VideoGroupViewHolder
     *   =======================================================
     */

        public static class VideoGroupViewHolder extends ListItemViewHolder {
            public ImageView iconView;
            public TextView titleView;

            public VideoGroupViewHolder(View v, VideoListEvents events) {
                super(v, events);
                iconView = v.findViewById(R.id.image_view_icon);
                titleView = v.findViewById(R.id.text_view_title);
            }
        }
    }
}
