package com.belsafen.activity;

import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;

/**
 * The home of the one-UI login type.
 */
public class OneUIActivity extends AppCompatActivity {

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_ui_one_ui;
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }
}
