/*
 * Bottom sheet of actions for one video, reusing the layout FileOptionsSheet inflates. The
 * properties row is hidden and the share row is relabelled as delete. Hide, rename and delete send
 * "for_hide", "rename_main" and "delete_main" with the stored position to the host's
 * BottomSheetListener, then close the sheet. Arguments come from "pos" and "name_file", and the
 * host must implement this class's own listener interface.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.design.widget.BottomSheetDialogFragment;

import com.zalvenex.watchedplayer.hdvideo.R;

public class VideoOptionsSheet extends BottomSheetDialogFragment {

    private BottomSheetListener listener;
    private LinearLayout propertiesLayout;
    private LinearLayout hideLayout;
    private LinearLayout renameLayout;
    private LinearLayout deleteLayout;
    private TextView deleteText;
    private ImageView deleteIcon;
    private String fileName;
    private TextView nameText;
    private int position;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hdmxplayerbottom_sheet_layout, container, false);
        hideLayout =  v.findViewById(R.id.lv_hide_bottom_main);
        // Only fills fields, so it can run early, but it must come before nameText.setText uses
        // fileName.
        readArguments();
        renameLayout = v.findViewById(R.id.lv_bottomSheet_rename);
        deleteLayout =  v.findViewById(R.id.lv_share_vList);
        propertiesLayout =  v.findViewById(R.id.lv_properties_main);
        deleteIcon =  v.findViewById(R.id.img_delete_main_bottomView);
        deleteText =  v.findViewById(R.id.tv_delete_main_bottomView);
        nameText = v.findViewById(R.id.tv_bottomScreen_name);

        // With properties hidden, only the hide, rename and delete rows respond.
        propertiesLayout.setVisibility(View.GONE);
        bindDeleteOption();
        // The name is shown exactly as passed, with no path trimming.
        nameText.setText(fileName);
        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("for_hide", position);
                dismiss();
            }
        });
        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("rename_main", position);
                dismiss();
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row that the layout labels share shows delete here (bindDeleteOption).
                listener.onOptionSelected("delete_main", position);
                dismiss();
            }
        });
        return v;
    }

    private void bindDeleteOption() {
        deleteIcon.setImageResource(R.drawable.ic_delete);
        deleteText.setText(R.string.delete);
    }

    private void readArguments() {
        try {
            Bundle  args= getArguments();
            if(args!=null){
                // A missing "pos" gives 0, the first item.
                position=args.getInt("pos");
                fileName=args.getString("name_file");
            }
        }catch (Exception e){
            e.printStackTrace();
            CommonUtils.showToast(getActivity(),"Some error occurs");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // This cast checks this class's interface, which is separate from FileOptionsSheet's
            // interface of the same name.
            listener = (BottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }



    /**
     * Receives the option key and the position supplied in the "pos" argument.
     */
    public interface BottomSheetListener {
        void onOptionSelected(String option, int position);
    }
}
