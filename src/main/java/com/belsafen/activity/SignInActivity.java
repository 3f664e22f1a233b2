/*
 * Collects a profile form and posts it to the backend. onCreate binds the four fields and the save
 * button. save checks the name and address, builds a form body from the extras and fields, and
 * runs AddUser on the thread pool with a progress dialog. An empty answer is shown as a connection
 * error; any other answer returns to the profile list. Subclasses reuse the whole flow by
 * overriding getProfileId and filling the protected fields.
 */
package com.belsafen.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.Util.SharedPref;
import com.belsafen.asyncTask.AddUser;
import com.belsafen.interfaces.SuccessListener;
import com.belsafen.view.NSoftsProgressDialog;

import okhttp3.FormBody;

/**
 * Adds a profile to the device (extra "id", the device's id at the backend): a name, the panel or
 * list address, and the user name and password of a panel. Saved with AddUser, then the profile
 * list opens again.
 */
public class SignInActivity extends AppCompatActivity {

    /**
     * Protected so that a subclass can prefill them once super.onCreate has bound them.
     */
    protected EditText etAnyName, etUrl, etUserName, etPassword;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_sign_in;
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etAnyName = findViewById(R.id.et_any_name);
        etUrl = findViewById(R.id.et_url);
        etUserName = findViewById(R.id.et_user_name);
        etPassword = findViewById(R.id.et_login_password);
        findViewById(R.id.bt_save_password).setOnClickListener(view -> save());
    }

    /**
     * The profile being edited, "" for a new one.
     */
    protected String getProfileId() {
        return "";
    }

    private void save() {
        // The text is trimmed before the check, so a name of only spaces counts as empty. Each
        // failed check marks its field and returns, so at most one error shows at a time. User
        // name and password may be blank and are sent as empty strings.
        if (etAnyName.getText().toString().trim().isEmpty()) {
            etAnyName.setError(getString(R.string.err_cannot_empty));
            return;
        }
        if (etUrl.getText().toString().trim().isEmpty()) {
            etUrl.setError(getString(R.string.err_cannot_empty));
            return;
        }
        FormBody body = new FormBody.Builder()
                .add("id", String.valueOf(getIntent().getStringExtra("id")))
                .add("user_id", getProfileId())
                .add("profile_name", etAnyName.getText().toString().trim())
                .add("host", etUrl.getText().toString().trim())
                .add("username", etUserName.getText().toString().trim())
                .add("password", etPassword.getText().toString().trim())
                .build();
        NSoftsProgressDialog progressDialog = new NSoftsProgressDialog(this);
        new AddUser(this, body, new SuccessListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(String success) {
                progressDialog.dismiss();
                // Only an empty answer counts as failure; any other text is taken as success.
                if (success.isEmpty()) {
                    Toast.makeText(SignInActivity.this, getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(SignInActivity.this, getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SignInActivity.this, UsersListActivity.class);
                // CLEAR_TOP brings back an existing profile list and closes the screens above it,
                // instead of stacking a second list.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", "");
                startActivity(intent);
                finish();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
