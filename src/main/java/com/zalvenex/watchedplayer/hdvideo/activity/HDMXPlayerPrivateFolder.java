/*
 * Gates the private video list behind a PIN kept in AppPreferences, where the literal string
 * "null" means unset. onCreate picks one of three modes from the stored pin and confirm-pin values
 * and sets the prompt to match, and the pin listener acts on that mode. Setting a PIN takes two
 * instances. The first entry is saved as the confirm value and the activity restarts itself. The
 * restarted instance asks for the PIN again and, on a match, moves it into the private pin. A
 * correct PIN on any path opens HDMXPlayerPrivateList and finishes this screen.
 */
package com.zalvenex.watchedplayer.hdvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.classes.AppClass;
import com.zalvenex.watchedplayer.hdvideo.customview.HDMXPlayerLockEditText;

import unnamed.AppPreferences;
import unnamed.CommonUtils;
import android.support.v7.app.AppCompatActivity;

public class HDMXPlayerPrivateFolder extends AppCompatActivity {

    private HDMXPlayerLockEditText et_password;
    private ImageView back_btn;
    private AppPreferences appPreferences;
    /**
     * True when neither a PIN nor a pending confirm value exists, so the next entry starts setup.
     */
    private boolean noPass=false;
    /**
     * True while a first entry waits for its repeat.
     */
    private boolean confirm_pass=false;
    /**
     * The saved PIN in unlock mode; it keeps "null" in the other two modes.
     */
    private String storedPin="null";
    private TextView tv_private;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_private_folder);
        bindViews();
        initPreferences();
        backPress();
        // Example: pin "null" with confirm "null" gives setup, pin "1234" with confirm "null"
        // gives unlock against "1234", and any confirm value other than "null" gives confirm mode
        // whatever the pin holds.
        if (appPreferences.getPrivatePin().equalsIgnoreCase("null")
                &&
                appPreferences.getPrivatePinConfirm().equalsIgnoreCase("null")) {
            noPass = true;
            tv_private.setText(R.string.set_your_pin);
        } else {
            if (appPreferences.getPrivatePinConfirm().equalsIgnoreCase("null")) {
                storedPin = appPreferences.getPrivatePin();
                tv_private.setText(R.string.please_enter_pin);
            } else {
                confirm_pass = true;
                tv_private.setText(R.string.conform_pin);
            }
        }

        setPinListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initPreferences() {
        appPreferences = new AppPreferences(this);
    }

    private void setPinListener() {
        try {
            et_password.setOnPinEnteredListener(new HDMXPlayerLockEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    // Setup clears the flag and stores the entry only as the confirm value, then
                    // restarts, so the new onCreate finds a confirm value and shows the confirm
                    // prompt.
                    if (noPass) {
                        noPass = false;
                        appPreferences.setPrivatePinConfirm(str.toString());
                        reopenActivity();
                    } else if (confirm_pass) {
                        if (appPreferences.getPrivatePinConfirm().equalsIgnoreCase(str.toString())) {
                            confirm_pass = false;
                            // The confirm value goes back to "null" as the PIN is saved, so the
                            // next open lands in unlock mode.
                            appPreferences.setPrivatePinConfirm("null");
                            appPreferences.setPrivatePin(str.toString());
                            CommonUtils.showToast(HDMXPlayerPrivateFolder.this,getString(R.string.pin_is_set));
                            toAlbum();
                        } else {
                            showWrongPin();
                        }
                    } else {
                        // Unlock mode; with no saved PIN the entry is ignored.
                        if (!appPreferences.getPrivatePin().equalsIgnoreCase("null")) {
                            if (str.toString().equals(storedPin)) {
                                toAlbum();
                            } else {
                                showWrongPin();
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    private void toAlbum() {

        Intent i = new Intent(HDMXPlayerPrivateFolder.this, HDMXPlayerPrivateList.class);
        i.putExtra("FROM", "private");
        AppClass.openActivity(this,i);
        // Finishing takes the PIN screen off the back stack.
        finish();
    }


    private void reopenActivity() {
        Intent i = new Intent(HDMXPlayerPrivateFolder.this, HDMXPlayerPrivateFolder.class);
        AppClass.openActivity(this,i);
        // A fresh instance re-runs onCreate, so the mode is worked out again from the updated
        // preferences.
        finish();
    }

    private void showWrongPin() {
        et_password.setError(true);
        CommonUtils.showSnackbar(this, et_password, "WRONG PIN TRY AGAIN");
        // The field is cleared 500 ms later, so the error state is visible before the text
        // disappears.
        et_password.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_password.setText(null);
            }
        },500);
    }

    private void backPress() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the confirm value abandons a half-finished setup, so the next open
                // starts it again.
                appPreferences.setPrivatePinConfirm("null");
                onBackPressed();
            }
        });
    }

    private void bindViews() {

        et_password = findViewById(R.id.et_private_pin);
        back_btn = findViewById(R.id.img_back_privateFolder);
        tv_private = findViewById(R.id.tv_private);
    }

}
