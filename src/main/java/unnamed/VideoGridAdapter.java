/*
 * Shows VideoEntry items as rows with a title, a Glide thumbnail loaded from the item's path and a
 * mm:ss duration. Row taps go to an optional listener with the position read at tap time. There is
 * no selection mode: the more button is hidden on every bind. A parse or argument error during
 * binding is shown as a toast instead of being thrown.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvenex.watchedplayer.hdvideo.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoGridAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so the caller must notify the adapter after changing the list.
     */
    private ArrayList<VideoEntry> items;
    private Context context;
    /**
     * Optional. Without it, row taps do nothing.
     */
    private ItemClickListener listener;

    public VideoGridAdapter(ArrayList<VideoEntry> items, Context context){
        this.items = items;
        this.context = context;
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createVideoHolder is the only source of holders.
        bindVideoRow((VideoGridRowHolder) holder, position);
    }

    public VideoGridRowHolder createVideoHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayerrow_videolist, parent, false);
        return new VideoGridAdapter.VideoGridRowHolder(view);
    }

    public void bindVideoRow(final VideoGridRowHolder holder, final int position) {
        try {

            // Hidden on every bind, since this adapter offers no per-item menu.
            holder.moreButton.setVisibility(View.GONE);

            holder.nameText.setText(items.get(position).getTitle());

            // Glide's into() replaces any earlier request on the recycled ImageView, so a late
            // load does not land in another item's row.
            Glide.with(this.context).load(items.get(position).getPath()).into(holder.thumbView);

            String duration = items.get(position).getDurationText();
            if (duration != null && duration.matches("\\d+")) {
                // Duration is a string of milliseconds. For 65000 ms the text is "01:05", and
                // minutes are not wrapped into hours. Values beyond the int range go to the
                // NumberFormatException handler; an empty or non-numeric text shows "00:00".
                long millis = Integer.parseInt(duration);
                // For 65000 ms, toMinutes gives 1 and toSeconds gives 65, so 65 - 60 leaves 5
                // seconds. 3725000 ms shows "62:05".
                holder.durationText.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
            } else {
                holder.durationText.setText("00:00");
            }

            holder.rowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onItemSelected(v, holder.getAdapterPosition());
                    }
                }
            });

        } catch (NumberFormatException e) {
            e.printStackTrace();
            showError();
        } catch (IllegalArgumentException e){
            showError();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class VideoGridRowHolder extends RecyclerView.ViewHolder{
        private TextView nameText;
        private ImageView thumbView;
        private TextView durationText;
        private RelativeLayout rowContainer;
        private ImageView moreButton;

        VideoGridRowHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_row_videoList_name);
            thumbView = itemView.findViewById(R.id.img_row_videoList_thumb);
            rowContainer = itemView.findViewById(R.id.cv_row_videoList);
            moreButton = itemView.findViewById(R.id.img_row_more_videoList);
            durationText = itemView.findViewById(R.id.tv_row_videoList_duration);
        }
    }

    public void showError(){
        CommonUtils.showToast(context, "Some error occurs");
    }
}
