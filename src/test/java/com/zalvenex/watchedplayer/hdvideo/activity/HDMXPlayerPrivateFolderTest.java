/*
 * Drives the private-folder PIN screen with Robolectric and checks how AppPreferences decides
 * which prompt it opens with. With nothing stored it asks to set a PIN. With a PIN parked in the
 * confirm slot it asks to confirm. With a stored PIN it asks for that PIN. Each test seeds prefs,
 * opens the screen with open(), types through type(), and then checks prefs, the started intent,
 * or a freshly reopened screen. Reopening is how the tests see which state the previous step left
 * behind.
 */
package com.zalvenex.watchedplayer.hdvideo.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvenex.watchedplayer.hdvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerPrivateFolderTest {
    /**
     * Built on the same application as the activity, so values set here before open() are what the
     * screen reads, and values read after type() are what it wrote.
     */
    private AppPreferences prefs;

    @Before
    public void setUp() {
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() runs create, start and resume. The assertion then pins the prompt, which is the only
     * sign of which PIN state the screen chose from prefs.
     */
    private static HDMXPlayerPrivateFolder open(int prompt) {
        HDMXPlayerPrivateFolder a = Robolectric.buildActivity(HDMXPlayerPrivateFolder.class).setup().get();
        assertEquals(a.getString(prompt), ((TextView) a.findViewById(R.id.tv_private)).getText().toString());
        return a;
    }

    /** Types the PIN; returns the screen that it opened, if any. */
    private static Intent type(HDMXPlayerPrivateFolder a, String pin) {
        ((EditText) a.findViewById(R.id.et_private_pin)).setText(pin);
        // Idling runs the work the text change posted to the main looper before the started
        // activity is read. Robolectric's getNextStartedActivity removes the intent it returns and
        // gives null when nothing started, which the rejection tests rely on.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertOpensList(Intent next) {
        // The list screen must be opened with FROM set to "private"; both the confirm step and the
        // unlock step lead here.
        assertEquals(HDMXPlayerPrivateList.class.getName(), next.getComponent().getClassName());
        assertEquals("private", next.getStringExtra("FROM"));
    }

    @Test
    public void firstOpenParksPinAndReopensToConfirm() {
        // First open: the typed PIN is only parked as the confirmation. The screen then restarts
        // itself and finishes, so the new instance asks to confirm it.
        HDMXPlayerPrivateFolder a = open(R.string.set_your_pin);
        Intent next = type(a, "1234");
        assertEquals("1234", prefs.getPrivatePinConfirm());
        assertEquals(HDMXPlayerPrivateFolder.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        open(R.string.conform_pin);
    }

    @Test
    public void matchingConfirmationStoresPinAndOpensList() {
        prefs.setPrivatePinConfirm("1234");
        HDMXPlayerPrivateFolder a = open(R.string.conform_pin);
        assertOpensList(type(a, "1234"));
        assertEquals("1234", prefs.getPrivatePin());
        // Once confirmed, the PIN moves to the stored slot and the confirm slot reads back as the
        // string "null", so the next open asks for the PIN.
        assertEquals("null", prefs.getPrivatePinConfirm());
        assertEquals(a.getString(R.string.pin_is_set), ShadowToast.getTextOfLatestToast());
        open(R.string.please_enter_pin);
    }

    @Test
    public void differentConfirmationShowsErrorAndClearsField() {
        prefs.setPrivatePinConfirm("1234");
        HDMXPlayerPrivateFolder a = open(R.string.conform_pin);
        assertNull(type(a, "9999"));
        EditText field = a.findViewById(R.id.et_private_pin);
        // A mismatch turns the text red and starts nothing. After 600 ms on the main looper the
        // field has been emptied and no PIN was stored. Typing again must drop the red colour.
        assertEquals(Color.RED, field.getCurrentTextColor());
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        assertEquals("", field.getText().toString());
        assertEquals("null", prefs.getPrivatePin());
        field.setText("1");
        assertTrue(Color.RED != field.getCurrentTextColor());
    }

    @Test
    public void onlyStoredPinUnlocks() {
        prefs.setPrivatePin("4321");
        HDMXPlayerPrivateFolder a = open(R.string.please_enter_pin);
        assertNull(type(a, "1234"));
        // The 600 ms wait lets the failed attempt's clearing run before the right PIN is typed.
        // Only "4321", the stored value, opens the list and finishes this screen.
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        assertOpensList(type(a, "4321"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backButtonDropsPendingConfirmation() {
        prefs.setPrivatePinConfirm("1234");
        HDMXPlayerPrivateFolder a = open(R.string.conform_pin);
        // Backing out of the confirm step drops the parked PIN, so the next open starts over with
        // the set-PIN prompt.
        a.findViewById(R.id.img_back_privateFolder).performClick();
        assertEquals("null", prefs.getPrivatePinConfirm());
        assertTrue(a.isFinishing());
        open(R.string.set_your_pin);
    }
}
