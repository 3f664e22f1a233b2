package com.belsafen.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.belsafen.R;

/**
 * Edits a profile: the add form, filled from the extras the profile list passes (user_id, url,
 * name, username, password), saving for that profile.
 */
public class UpdateActivity extends SignInActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_page)).setText(R.string.update_user);
        etAnyName.setText(getIntent().getStringExtra("name"));
        etUrl.setText(getIntent().getStringExtra("url"));
        etUserName.setText(getIntent().getStringExtra("username"));
        etPassword.setText(getIntent().getStringExtra("password"));
    }

    @Override
    protected String getProfileId() {
        return getIntent().getStringExtra("user_id");
    }
}
