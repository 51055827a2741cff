/*
 * Asks whether to play a video from the start or resume it, with the title taken from the
 * "video_title" argument. Start, resume and the remember checkbox all pass the clicked View to the
 * host's ResumeClickListener, so the host tells them apart by the view. Start and resume also
 * close the dialog, while the checkbox leaves it open so it can be set before a choice is made.
 * Every dismissal reports "dismiss" through ResumeDismissListener, so the host must implement both
 * interfaces.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvenex.watchedplayer.hdvideo.R;

public class ResumeDialog extends DialogFragment{


    private TextView startOptionText;
    private TextView resumeOptionText;
    private CheckBox rememberCheckBox;
    private ResumeDismissListener dismissListener;
    private ResumeClickListener clickListener;
    private TextView titleText;
    private String videoTitle;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hdmxplayerresume_dialog, container, false);
        // bindViews must come first, because setupClickListeners and the title step use the fields
        // it fills.
        bindViews(view);
        setupClickListeners();
        // Without arguments the title keeps whatever text the layout gives it.
        if (getArguments() != null) {
            videoTitle=getArguments().getString("video_title");
            titleText.setText(videoTitle);
        }
        return view;
    }

    private void setupClickListeners() {
        startOptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClicked(v);
                dismiss();
            }
        });

        resumeOptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClicked(v);
                dismiss();
            }
        });

        rememberCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox does not dismiss, so the host may get several checkbox clicks
                // before start or resume.
                clickListener.onClicked(v);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            clickListener = (ResumeClickListener) context;
            // Both casts use the same context, so a single host object must implement both
            // interfaces.
            dismissListener = (ResumeDismissListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }


    private void bindViews(View view) {
        titleText = view.findViewById(R.id.tv_title_resume_dialog);
        startOptionText = view.findViewById(R.id.tv_start_resume_dialog);
        resumeOptionText = view.findViewById(R.id.tv_res_resume_dialog);
        rememberCheckBox = view.findViewById(R.id.cb_resume_dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss also runs after the dismiss() calls in the click handlers, so a start or
        // resume tap reaches the host as onClicked followed by onDismissed("dismiss").
        dismissListener.onDismissed("dismiss");
    }


    public interface ResumeClickListener {
        void onClicked(View v);
    }


    public interface ResumeDismissListener {
        void onDismissed(String reason);
    }
}
