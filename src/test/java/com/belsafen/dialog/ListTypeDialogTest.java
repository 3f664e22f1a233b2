/*
 * Drives ListTypeDialog under Robolectric: two right-arrow keys move its carousel to adapter
 * position 2, the submit button runs the callback once and stores that position through JSHelper,
 * and a second dialog built afterwards opens already on it with the same label. The second half
 * only passes if the choice written on submit outlives the first dialog and is read back when a
 * new one is built.
 */
package com.belsafen.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.TestBackend;
import com.belsafen.Util.helper.JSHelper;
import com.gtomato.android.ui.widget.CarouselView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListTypeDialogTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void submitStoresTheChosenTypeAndTheNextDialogOpensOnIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> submits = new ArrayList<>();
        new ListTypeDialog(activity, () -> submits.add("submit"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // idleFor runs the main looper's tasks due within the next 600 ms, so work the dialog
        // posts while opening, such as a selection dispatched after its first layout, has run
        // before any key is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Each press gets a second of idle time so the scroll it starts can finish and settle
        // before the next one; the two presses are expected to end on adapter position 2, which
        // shows as the label "List" and is the value stored below.
        for (int i = 0; i < 2; i++) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("List", ((TextView) dialog.findViewById(R.id.content_layout)).getText().toString());
        dialog.findViewById(R.id.btn_submit_filter).performClick();
        assertEquals(List.of("submit"), submits);
        // The stored choice is the carousel's adapter position as an int, not the label text.
        assertEquals(2, JSHelper.getInstance(activity).getTypeList());

        new ListTypeDialog(activity, () -> submits.add("submit"));
        Dialog next = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // This dialog gets no key presses, only the short idle after opening, so position 2 and
        // the "List" label here can only come from the choice stored by the first dialog.
        assertEquals(2, ((CarouselView) next.findViewById(R.id.carousel)).getCurrentAdapterPosition());
        assertEquals("List", ((TextView) next.findViewById(R.id.content_layout)).getText().toString());
    }
}
