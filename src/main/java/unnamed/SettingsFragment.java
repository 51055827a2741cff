/*
 * Settings screen with four rows, each opening a single-choice AlertDialog tied to an
 * AppPreferences value: resume behaviour, orientation, remembered brightness and auto-play of the
 * next video. Each dialog preselects the stored value, writes the chosen value when tapped, shows
 * a confirmation snackbar on resumeLayout and dismisses itself. onCreateView creates prefs and
 * loads the stored resume choice into resumeMode before any row can be tapped, and a failure
 * anywhere in that setup is shown as a toast. The back button passes control to the activity's
 * onBackPressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.app.AlertDialog;

import com.zalvenex.watchedplayer.hdvideo.R;

public class SettingsFragment extends Fragment {

    private ImageView backButton;
    private AlertDialog orientationDialog;
    private AlertDialog autoPlayDialog;
    private AlertDialog brightnessDialog;
    private LinearLayout resumeLayout;
    private AppPreferences prefs;
    /**
     * Index order matters: 0 stores "resume", 1 "start" and 2 "Ask", matching the values
     * resumeMode takes.
     */
    private CharSequence[] resumeOptions ={" Yes"," NO "," Ask Me First"};
    private AlertDialog resumeDialog;
    /**
     * Raw stored resume choice, read once in onCreateView and turned into resumeMode.
     */
    private String resumeSetting;
    /**
     * Index into resumeOptions that the resume dialog preselects; it is updated on each choice, so
     * reopening the dialog shows the new value without reading prefs again.
     */
    private int resumeMode;

    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        try {
            bindBackButton(view);
            // createPrefs must run before loadResumeSetting, which reads from prefs, and
            // bindBackButton before setupBackListener, which uses the bound view.
            createPrefs();
            setupBackListener();
            loadResumeSetting();
            // resumeLayout also anchors the snackbars, so a snackbar shown before this assignment
            // has no anchor.
            resumeLayout=view.findViewById(R.id.ll_resume);

          resumeLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  showResumeDialog(v);
              }
          });

            LinearLayout orientationLayout = view.findViewById(R.id.ll_orientation);
            orientationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrientationDialog();
                }
            });

            LinearLayout brightnessLayout = view.findViewById(R.id.ll_brightness);
            brightnessLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBrightnessDialog();
                }
            });

            LinearLayout autoPlayLayout = view.findViewById(R.id.ll_autoplay);
            autoPlayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAutoPlayDialog();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            CommonUtils.showToast(getActivity(),"Some Error Occurs");
        }
        return view;
    }

    private void setupBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The activity can be null when the fragment is detached, so the back action is
               // skipped then.
               if(getActivity()!=null){
                   getActivity().onBackPressed();
               }
            }
        });
    }

    private void loadResumeSetting() {
        resumeSetting=prefs.getDefaultOption();
        parseResumeSetting();
    }

    /**
     * Case-insensitive mapping: "start" becomes 1, "Ask" 2 and "resume" 0. Any other value leaves
     * resumeMode unchanged (0, "Yes", on a new fragment), and a null setting throws, which
     * onCreateView's handler catches.
     */
    private void parseResumeSetting() {
        if(resumeSetting.equalsIgnoreCase("start")){
            resumeMode=1;
        }else if(resumeSetting.equalsIgnoreCase("Ask")){
            resumeMode=2;
        }else if(resumeSetting.equalsIgnoreCase("resume")){
            resumeMode=0;
        }
    }

    private void createPrefs(){
        prefs=new AppPreferences(getActivity());
    }

    private void showAutoPlayDialog() {
        if(getActivity()!=null){
            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.auto_play);

            int selectedPosition;
            // Row 0 ("Yes") means auto-play is on and row 1 ("NO") means it is off.
            if(!prefs.isNextAutoSetting()){
                selectedPosition=1;
            }else{
                selectedPosition=0;
            }

            builder.setSingleChoiceItems(new CharSequence[]{" Yes"," NO "}, selectedPosition, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case 0:
                            prefs.setNextAutoSetting(true);
                            showSavedToast();
                            break;

                        case 1:
                            prefs.setNextAutoSetting(false);
                            showSavedToast();
                            break;

                        default:
                            break;
                    }
                    // autoPlayDialog is assigned before show(), so the field is set by the time
                    // any click can run this line.
                    autoPlayDialog.dismiss();
                }
            });
            autoPlayDialog=builder.create();
            autoPlayDialog.show();
        }
    }

    private void showBrightnessDialog() {
        try {
            if (getActivity() != null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Remember Brightness of Video?");

                int selected;
                // Same mapping as auto-play: row 0 means brightness is remembered and row 1 means
                // it is not.
                if (prefs.isRememberBrightness()) {
                    selected = 0;
                } else {
                    selected = 1;
                }

                builder.setSingleChoiceItems(new CharSequence[]{" Yes", " NO "}, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                prefs.setRememberBrightness(true);
                                showSavedToast();
                                break;

                            case 1:
                                prefs.setRememberBrightness(false);
                                showSavedToast();
                                break;
                            default:
                                break;
                        }
                        brightnessDialog.dismiss();
                    }
                });
                brightnessDialog = builder.create();
                brightnessDialog.show();

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showOrientationDialog() {
        try {
            if(getActivity()!=null){

                AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.select_orientation_text));

                int selected;
                // Only the exact stored value "landscape" preselects row 0; any other value
                // preselects row 1.
                if(prefs.getScreen().equals("landscape")){
                    selected=0;
                }else{
                    selected=1;
                }

                builder.setSingleChoiceItems(new CharSequence[]{"Landscap","Portrait"}, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i){
                            case 0:
                                prefs.setScreen("landscape");
                                // Orientation reports its own message for each choice instead of
                                // the generic saved message used by the other dialogs.
                                CommonUtils.showSnackbar(getActivity(),resumeLayout,getString(R.string.landscape_or_selected));
                                break;

                            case 1:
                                // Row 1 is labelled Portrait but stores "automatic", so the stored
                                // value and the label differ.
                                prefs.setScreen("automatic");
                                CommonUtils.showSnackbar(getActivity(),resumeLayout,getString(R.string.automatic_or_selected));
                                break;

                            default:
                                break;
                        }
                        orientationDialog.dismiss();
                    }
                });
                orientationDialog=builder.create();
                orientationDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showResumeDialog(View view) {
        try{
            // Builds the dialog from the tapped view's context rather than getActivity, so it
            // needs no null check on the activity.
            AlertDialog.Builder builder=new AlertDialog.Builder(view.getContext());
            builder.setTitle("Resume Video");
            builder.setSingleChoiceItems(resumeOptions, resumeMode, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i){
                        case 0:
                            prefs.setDefaultOption("resume");
                            resumeMode=0;
                            break;

                        case 1:
                            prefs.setDefaultOption("start");
                            resumeMode=1;
                            break;

                        case 2:
                            prefs.setDefaultOption("Ask");
                            resumeMode=2;
                            break;
                        default:
                            break;
                    }
                    // Runs once for every choice, after the matching value is stored.
                    showSavedToast();
                    resumeDialog.dismiss();
                }
            });
            resumeDialog=builder.create();
            resumeDialog.show();
        }catch (Exception e){
            e.printStackTrace();
            CommonUtils.showToast(getActivity(),"Some Error Occurs");
        }
    }

    private void bindBackButton(View view) {
        backButton= view.findViewById(R.id.img_back_settings);
    }

    /**
     * Depends on resumeLayout, which is set in onCreateView.
     */
    public void showSavedToast(){
        CommonUtils.showSnackbar(getActivity(),resumeLayout,getString(R.string.sett_saved));
    }

}
