/*
 * Shows a bottom sheet of file actions in one of two panels chosen by the "FROM" argument.
 * "private" shows unlock, delete and properties, and "video_list" shows hide, rename, share and
 * properties. Every action sends a fixed string key and the stored click position to the host
 * through BottomSheetListener, then closes the sheet. onAttach takes the listener from the host,
 * then onCreateView inflates the layout, binds both panel containers, and reads the arguments to
 * build the matching panel. If "FROM" matches neither value, both panels keep their layout
 * defaults and no action gets a listener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.design.widget.BottomSheetDialogFragment;

import com.zalvenex.watchedplayer.hdvideo.R;

import java.io.File;

public class FileOptionsSheet extends BottomSheetDialogFragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView wires any click
     * handlers that use it.
     */
    private BottomSheetListener listener;
    /**
     * Taken from the "name" argument; the video-list panel shows only its last path segment, while
     * the private panel shows it unchanged.
     */
    private String fileName;
    /**
     * Sent back with every action so the host can tell which list item the sheet was opened for.
     */
    private int clickPosition;
    private TextView nameText;
    LinearLayout renameLayout, shareLayout, hideLayout, propertiesLayout,videoListLayout;
    LinearLayout unlockPrivateLayout, deletePrivateLayout, propertiesPrivateLayout,privateListLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hdmxplayerbottom_sheet_layout, container, false);
        // Must run before readArgumentsAndSetup, because both setup methods change the visibility
        // of these two containers.
        bindListViews(v);
        readArgumentsAndSetup(v);
        return v;
    }

    private void bindListViews(View v) {
        privateListLayout=v.findViewById(R.id.lv_bottomSheet_vListPrivate);
        videoListLayout= v.findViewById(R.id.lv_bottomSheet_vList);

    }

    private void setupVideoListMenu(View v){
        privateListLayout.setVisibility(View.GONE);
        videoListLayout.setVisibility(View.VISIBLE);

        hideLayout =  v.findViewById(R.id.lv_hide_bottom_main);
        renameLayout = v.findViewById(R.id.lv_bottomSheet_rename);
        shareLayout =  v.findViewById(R.id.lv_share_vList);
        propertiesLayout= v.findViewById(R.id.lv_properties_main);
        nameText =  v.findViewById(R.id.tv_bottomScreen_name);
        // File.getName keeps only the text after the last separator, so "/x/y/a.mp4" is shown as
        // "a.mp4".
        nameText.setText(new File(fileName).getName());
        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host receives only this string key and the position, so each key must match
                // what the host compares against.
                listener.onOptionSelected("hide", clickPosition);
                dismiss();
            }
        });

        propertiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("properties", clickPosition);
                dismiss();
            }
        });

        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("rename_video_list", clickPosition);
                dismiss();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            listener.onOptionSelected("share_video", clickPosition);
                dismiss();
            }
        });
    }

    private void setupPrivateMenu(View v) {
        privateListLayout.setVisibility(View.VISIBLE);
        videoListLayout.setVisibility(View.GONE);
        propertiesPrivateLayout =  v.findViewById(R.id.lv_propertiesPrivate);
        unlockPrivateLayout =  v.findViewById(R.id.lv_unLockPrivate);
        deletePrivateLayout = v.findViewById(R.id.lv_deletePrivate);

        nameText =  v.findViewById(R.id.tv_bottomScreen_name);
        // Unlike the video-list panel, the name is shown exactly as passed, with no path trimming.
        nameText.setText(fileName);

        unlockPrivateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("unlock_private", clickPosition);
                dismiss();
            }
        });

        deletePrivateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("delete_private", clickPosition);
                dismiss();
            }
        });

        propertiesPrivateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("properties_private", clickPosition);
                dismiss();
            }
        });

    }

    private void readArgumentsAndSetup(View v) {
        try {
            Bundle args = getArguments();
            if (args != null) {
                // A missing "click_position" falls back to 0, the first item.
                clickPosition = args.getInt("click_position", 0);
                fileName = args.getString("name");
                // The literal comes first, so a missing "FROM" value (null) gives false instead of
                // throwing, and the match ignores case.
                if("private".equalsIgnoreCase(args.getString("FROM"))){
                    setupPrivateMenu(v);
                }else if("video_list".equalsIgnoreCase(args.getString("FROM"))){
                    setupVideoListMenu(v);
                }

            }
        } catch (Exception e) {
            // An exception here comes from panel setup; for example, a missing "name" makes new
            // File(null) throw a NullPointerException, which is logged and reported with a toast
            // instead of crashing.
            e.printStackTrace();
            CommonUtils.showToast(getActivity(),"some error occurs");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here at attach time, with the
            // context's string added to the message.
            listener = (BottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }


    public interface BottomSheetListener {

        void onOptionSelected(String option, int position);
    }


}
