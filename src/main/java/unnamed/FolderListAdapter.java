/*
 * Shows folder names with their video counts as rows in a RecyclerView, reading both from two
 * lists matched by position. The context must be the main activity, because the constructor casts
 * it. The activity's actionMode flag and isChecked decide whether each row shows a checkbox or a
 * more button, and checkbox taps go back to the activity's onItemChecked. Row taps and more-button
 * taps go to the listener's onItemSelected, and long presses go to onItemMenuRequested.
 * removeFolders edits both lists together, and redrawing is left to the caller.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.activity.HDMXPlayerMainActivity;

import java.util.ArrayList;

public class FolderListAdapter extends RecyclerView.Adapter {

    /**
     * Parallel lists: entry i of each describes the same folder. getItemCount uses only folders,
     * so videoCounts must be at least as long.
     */
    private ArrayList<String> folders, videoCounts;
    private Context context;
    /**
     * May be null. Taps check for null before forwarding, so with no listener set a tap does
     * nothing.
     */
    public  ItemClickListener listener;
    private HDMXPlayerMainActivity activity;

    public FolderListAdapter(ArrayList<String> folders, ArrayList<String> videoCounts, Context context){
        this.folders = folders;
        this.context = context;
        this.videoCounts = videoCounts;
        // Any context other than the main activity throws ClassCastException here.
        this.activity = (HDMXPlayerMainActivity)context;
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createFolderHolder is the only source of holders.
        bindFolderRow((FolderListAdapter.FolderRowHolder) holder, position);
    }

    public FolderRowHolder createFolderHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayerrow_main, parent, false);
        return new FolderListAdapter.FolderRowHolder(view);
    }

    public void bindFolderRow(final FolderListAdapter.FolderRowHolder holder, final int position) {
        try {
            holder.nameText.setText(folders.get(position));
            // A count of "12" is shown as "12 videos".
            holder.countText.setText(String.format("%s videos", videoCounts.get(position)));

            holder.rowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // The position is read at tap time rather than captured at bind time, so
                        // it stays right after rows move or are removed without a rebind.
                        listener.onItemSelected(v, holder.getAdapterPosition());
                    }
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // The more button reports the same callback as the row, so the listener
                        // tells them apart by the view passed in.
                        listener.onItemSelected(v, holder.getAdapterPosition());
                    }
                }
            });

            holder.rowContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemMenuRequested(v, holder.getAdapterPosition());
                    return true;
                }
            });

            // In selection mode each checkbox shows whether the activity holds its folder as
            // checked, so a recycled row never keeps another row's state.
            if (activity.actionMode){
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(activity.isChecked(position));
                holder.moreButton.setVisibility(View.GONE);
            }else {
                holder.checkBox.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            e.printStackTrace();
            CommonUtils.showToast(context, "some error occurs");
        }
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * The holder is an inner class so its checkbox handler can reach the adapter's activity field.
     */
    class FolderRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView nameText;
        private ImageView moreButton;
        private TextView countText;
        private RelativeLayout rowContainer;
        private CheckBox checkBox;

        FolderRowHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_row_main);
            moreButton = itemView.findViewById(R.id.img_row_more);
            rowContainer = itemView.findViewById(R.id.cv_roe_main);
            checkBox = itemView.findViewById(R.id.ckb_row_main);
            countText = itemView.findViewById(R.id.tv_row_main_videoCount);
            // The checkbox handler is set once when the holder is created, not on every bind.
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            activity.onItemChecked(v, getAdapterPosition());
        }
    }

    /**
     * Each removed folder name takes its count with it, so the two lists stay matched by index.
     * The callers notify the adapter afterwards.
     */
    public void removeFolders(ArrayList<String> toBeDeleted){
        for (String folder : toBeDeleted){
            // indexOf finds the first equal name, so each entry in toBeDeleted removes at most one
            // matching folder, and names not found are skipped.
            int index = folders.indexOf(folder);
            if (index >= 0) {
                folders.remove(index);
                videoCounts.remove(index);
            }
        }
    }
}
