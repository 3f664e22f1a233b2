/*
 * Supplies only a layout id and the compat value that the shared base activity asks for, and adds
 * no behaviour of its own.
 */
package com.belsafen.activity;

import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;

/**
 * The screen of the single-stream login type.
 */
public class SingleStreamActivity extends AppCompatActivity {

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_single_stream;
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }
}
