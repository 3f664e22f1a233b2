/*
 * Checks that each of SwitchPlayer's three buttons closes its dialog, and that only the exit
 * button answers true to the callback while close and cancel answer false.
 */
package com.belsafen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import com.belsafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchPlayerTest {

    @Test
    public void closeAndCancelKeepThePlayerAndConfirmSwitchesIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<Boolean> answers = new ArrayList<>();
        // A new dialog is built for each button because a click closes it; answers are appended in
        // click order, so the expected list reads close, cancel, exit.
        for (int id : new int[]{R.id.iv_close, R.id.tv_cancel, R.id.tv_do_exit}) {
            new SwitchPlayer(activity, answers::add);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of(false, false, true), answers);
    }
}
