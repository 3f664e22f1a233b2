/*
 * Shows this device's playlist profiles in a horizontal list and logs in to the one the user
 * picks. onCreate wires the views and the adapter, then getUsers sends a login request built from
 * the device's MAC addresses to a server check. The JSON reply is parsed into serverResult, and
 * its playlist entries become the rows of arrayList, which AdapterUsers shows. Clicking a row
 * calls loadLogin, which logs in through the API when the profile has both a username and a
 * password, and loads the URL as an M3U otherwise. Both paths wipe cached data first when the
 * account differs from the stored one. A reply with status -1 sends the user to
 * RegistrationActivity, and the add, edit and info actions wait until a server check has set
 * serverResult.
 */
package com.belsafen.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.DBHelper;
import com.belsafen.Util.helper.Helper;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.Util.view.utils.GlobalArray;
import com.belsafen.adapter.AdapterUsers;
import com.belsafen.asyncTask.DeleteUser;
import com.belsafen.asyncTask.LoadLogin;
import com.belsafen.asyncTask.LoadM3u;
import com.belsafen.asyncTask.LoadServerCheck;
import com.belsafen.callback.Callback;
import com.belsafen.database.CategoryDBClient;
import com.belsafen.database.CategoryDao;
import com.belsafen.dialog.ConfirmationDialog;
import com.belsafen.dialog.ExitDialog;
import com.belsafen.dialog.LanguageDialog;
import com.belsafen.ifSupported.IsRTL;
import com.belsafen.ifSupported.IsScreenshot;
import com.belsafen.ifSupported.IsStatusBar;
import com.belsafen.interfaces.LoginListener;
import com.belsafen.interfaces.M3uListener;
import com.belsafen.interfaces.SuccessListener;
import com.belsafen.item.ItemUsersDB;
import com.belsafen.item.Play;
import com.belsafen.item.ServerResult;
import com.belsafen.view.NSoftsProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * setLayoutResourceId and setAppCompat override the base activity's hooks. onKeyDown and
 * onBackPressed take over the back and menu keys.
 */
public class UsersListActivity extends AppCompatActivity {

    private RecyclerView rv;
    /**
     * AdapterUsers receives this very instance, so every refresh changes the list in place and
     * then notifies the adapter.
     */
    private ArrayList<ItemUsersDB> arrayList;
    private AdapterUsers adapter;
    private FrameLayout frameLayout;
    private DBHelper dbHelper;
    private NSoftsProgressDialog progressDialog;
    private Helper helper;
    private SharedPref sharedPref;
    ImageView background;
    LinearLayout btnReload,btnInfo,lin_internet;
    private CategoryDao categoryDao;
    TextView txtInfo,txtMarquee,txtReload;
    ProgressBar progress_circular;
    /**
     * Holds the last parsed server reply and stays null until a check returns a non-empty answer.
     * Until then the info button, the add tile and the edit button do nothing.
     */
    ServerResult serverResult;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.TRUE.equals is false for null or any non-true value, so an unset flag keeps the
        // default orientation.
        if (Boolean.TRUE.equals(Callback.isLandscape)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);
        // The DAO is kept for the account wipe in loadLogin, which runs its category deletes on a
        // background thread.
        categoryDao = CategoryDBClient.getInstance(this).getAppDatabase().categoryDao();

        findViewById(R.id.theme_bg).setBackgroundResource(ApplicationUtil.openThemeBg(this));
        lin_internet = findViewById(R.id.lin_internet);
        ImageView imageView = findViewById(R.id.image_view);
        // The animation swings 0 to 90 degrees in 2000 ms and, with REVERSE and INFINITE, swings
        // back and repeats forever, so one full swing out and back takes 4 seconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 90);
        animator.setDuration(2000).setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        helper = new Helper(this);
        sharedPref = new SharedPref(this);
        dbHelper = new DBHelper(this);
        background=findViewById(R.id.background);
        txtReload=findViewById(R.id.reload);
        txtInfo=findViewById(R.id.information);
        btnReload=findViewById(R.id.btn_reload);
        btnInfo=findViewById(R.id.btn_info);
        progress_circular=findViewById(R.id.progress_circular);
        progress_circular.setVisibility(View.GONE);
        txtMarquee=findViewById(R.id.marqueeText);
        // A marquee TextView scrolls only while it is selected or focused, so selecting it starts
        // the scroll without taking focus.
        txtMarquee.setSelected(true);
        // Focus only shows the info label. Unlike the reload label below, losing focus does not
        // hide it again.
        btnInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    txtInfo.setVisibility(View.VISIBLE);
                }
            }
        });
        // Passes the whole server reply as JSON plus whether it lists any playlist. A tap before
        // the first server check opens nothing.
        btnInfo.setOnClickListener(view -> {
            Intent intent = new Intent(this, RegistrationActivity.class);
            if(serverResult!=null) {
                intent.putExtra("expired",new Gson().toJson(serverResult));
                intent.putExtra("hasplay",serverResult.getPlaylist()!=null&&serverResult.getPlaylist().size()>0);
                startActivity(intent);
            }
        });
        btnReload.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    txtReload.setVisibility(View.VISIBLE);
                }else{
                    txtReload.setVisibility(View.GONE);
                }
            }
        });
        btnReload.setOnClickListener(view -> {
            getUsers();
        });
        Glide.with(this)
                .load("https://upload.player-host.example/background.jpg" )
                .centerCrop()
                .into(background);
        // The dialog is not cancelable, so it stays up during a login or delete until that task's
        // onEnd dismisses it.
        progressDialog = new NSoftsProgressDialog(this);
        progressDialog.setCancelable(false);
        arrayList = new ArrayList<>();
        frameLayout = findViewById(R.id.fl_empty);
        rv = findViewById(R.id.rv);
        // The list scrolls sideways. setHasFixedSize tells the RecyclerView that changes to its
        // items do not change its own size.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setHasFixedSize(true);
        // setAdapter must run before getUsers, because getUsers calls adapter.notifyDataSetChanged
        // straight away.
        setAdapter();
        setListener();
        getUsers();
        // A second reload control that does the same thing as btnReload.
        findViewById(R.id.reloaddata).setOnClickListener(view -> {
            getUsers();
        });
    }
    /**
     * When offline, this only shows the no-internet panel. When getMacAddr returns null, no
     * request is sent and the list stays empty.
     */
    public void getUsers(){
        // The list is emptied and redrawn before the request, and onEnd empties it again before it
        // adds the profiles, so neither a reload nor one still running duplicates the rows.
        arrayList.clear();
        adapter.notifyDataSetChanged(); // Ensure to refresh
        lin_internet.setVisibility(View.GONE);
        if (helper.isNetworkAvailable()) {
            if(ApplicationUtil.getMacAddr(this)!=null){
                String wifiMac=ApplicationUtil.getMacAddr(this).getWifiMac();
                // The colons are removed and the first six hex digits, the first three octets, go
                // to hexToDecimal; for aa:bb:cc:dd:ee:ff that is aabbcc. substring throws if fewer
                // than six digits remain.
                String wifiMacd=""+ApplicationUtil.hexToDecimal(wifiMac.replaceAll(":","").substring(0,6));
                String ethernetMac=ApplicationUtil.getMacAddr(this).getEthernetMac();
                String ethernetMacd=""+ApplicationUtil.hexToDecimal(ethernetMac.replaceAll(":","").substring(0,6));
                // The request carries both MAC addresses, each with its decimal prefix. The
                // remaining arguments are passed as written.
                RequestBody requestBody= sharedPref.getAPIRequestLogin(wifiMac,wifiMacd,ethernetMac,ethernetMacd,"1", "1.2.5");
                new LoadServerCheck(this, requestBody,
                        new SuccessListener() {
                            @Override
                            public void onStart() {
                                Log.d("UsersListActivity","start");
                                // While the request runs, the spinner takes the list's place.
                                // onEnd swaps them back whatever the answer.
                                progress_circular.setVisibility(View.VISIBLE);
                                rv.setVisibility(View.GONE);
                            }
                            @Override
                            public void onEnd(String success) {
                                progress_circular.setVisibility(View.GONE);
                                rv.setVisibility(View.VISIBLE);
                                // An empty reply means no usable answer. The rows stay empty and
                                // serverResult keeps its previous value.
                                if(!success.equals("")){
                                    serverResult= new Gson().fromJson(success, ServerResult.class);
                                    // A status of -1 opens registration with the reply. Any other
                                    // status fills the rows from the playlist, if it has entries.
                                    if(serverResult.getStatus()!=-1) {
                                        if(serverResult.getPlaylist() != null && serverResult.getPlaylist().size() > 0) {
                                            arrayList.clear();
                                            for (int i = 0; i < serverResult.getPlaylist().size(); i++) {
                                                Play play=serverResult.getPlaylist().get(i);
                                                // When isXS is "0", the host is a URL whose query
                                                // holds username and password. These are pulled out,
                                                // and only the hostname is kept as the row's URL.
                                                if(play.getIsXS().equals("0")) {
                                                    String hostnmae = ApplicationUtil.getHostname(play.getHost());
                                                    try {
                                                        Map<String, String> map = ApplicationUtil.getUrlValues(play.getHost());
                                                        String password = map.get("password");
                                                        String username = map.get("username");
                                                        // With neither value in the query, the full host
                                                        // string is kept. Its credentials stay null, so
                                                        // loadLogin later sends this row to the M3U loader.
                                                        if (password == null && username == null) {
                                                            hostnmae = play.getHost();
                                                        }
                                                        arrayList.add(new ItemUsersDB(play.getId() + "", play.getProfileName(), username,
                                                                password, hostnmae));
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    }
                                                }else{
                                                    // Other profiles carry host, username and password
                                                    // as separate fields, used as they are.
                                                    String hostnmae = play.getHost();
                                                    String username = play.getUsername();
                                                    String password = play.getPassword();
                                                    arrayList.add(new ItemUsersDB(play.getId() + "", play.getProfileName(), username,
                                                            password, hostnmae));
                                                }
                                            }
                                            // getUsers already cleared and notified the list, so a
                                            // playlist whose entries were all left out shows no
                                            // rows.
                                            if (!arrayList.isEmpty()) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }else{
                                        Intent intent = new Intent(UsersListActivity.this, RegistrationActivity.class);
                                        if(serverResult!=null) {
                                            intent.putExtra("expired",new Gson().toJson(serverResult));
                                            intent.putExtra("hasplay",serverResult.getPlaylist()!=null&&serverResult.getPlaylist().size()>0);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        }).execute();
            }
        }else{
            // Offline: the spinner and the list are hidden and the no-internet panel is shown
            // instead.
            progress_circular.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            lin_internet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_users_list;
    }

    /**
     * When LanguageDialog invokes its callback, the app waits 200 ms, starts SplashActivity in a
     * new cleared task and ends the process with exit(0), so the whole app starts again.
     */
    private void setListener() {
        findViewById(R.id.ll_user_add).setOnClickListener(view -> new LanguageDialog(this, () -> new Handler().postDelayed(() -> {
            Intent i = new Intent(this, SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            Runtime.getRuntime().exit(0);
        }, 200)));
    }

    /**
     * Reads the saved profiles from the local database on a worker thread, appends them to
     * arrayList and refreshes the adapter in onPostExecute if any exist.
     */
    private void getUserData() {
        @SuppressLint("StaticFieldLeak") AsyncTask<String, String, String> myAsyncTask = new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @SuppressLint("WrongThread")
            @Override
            protected String doInBackground(String... strings) {
                try {
                    // If loadUsersDB throws, the exception is printed and nothing is added, so the
                    // list stays as it was.
                    arrayList.addAll(dbHelper.loadUsersDB());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (!arrayList.isEmpty()) {
                    adapter.notifyDataSetChanged();
                }
            }
        };

        myAsyncTask.execute();
    }

    /**
     * The margin is what centres one item on screen. For example, a 1920 px wide screen with a 300
     * px item gives (1920 - 300) / 2 = 810 px. The adapter also gets the stored user id.
     */
    public void setAdapter(){

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float itemWidth = getResources().getDimension(R.dimen._150sdp);
        float screenWidth = displayMetrics.widthPixels;
        float horizontalMargin = (screenWidth - itemWidth) / 2;

        adapter=new AdapterUsers(this, (int) horizontalMargin,sharedPref.getUserId(), arrayList, new AdapterUsers.RecyclerItemClickListener() {
            @Override
            public void onClickListener(ItemUsersDB item, int pos) {
                // A null item stands for the add tile. It needs serverResult to be set by an
                // earlier server check, because its id is passed on, and does nothing until then.
                if(item!=null){
                    // The fields are read from arrayList at pos rather than from item, so pos must
                    // be a current index into the list.
                    loadLogin(arrayList.get(pos).getId(), arrayList.get(pos).getAnyName(), arrayList.get(pos).getUseName(), arrayList.get(pos).getUserPass(), arrayList.get(pos).getUserURL());
                }else if(serverResult!=null){
                    UsersListActivity.this.startActivity(new Intent(UsersListActivity.this, SignInActivity.class).putExtra("id",serverResult.getId()).putExtra("from",""));
                }
            }

            @Override
            public void onClickListenerBtn(ItemUsersDB item, int pos,int type) {
                // Type 0 (the edit button) opens the editor, once a server check has given
                // serverResult; any other type asks to delete.
                if(type==0){
                    if(serverResult==null) return;
                    Intent intent=new Intent(UsersListActivity.this,UpdateActivity.class)
                            .putExtra("id",serverResult.getId())
                            .putExtra("user_id",item.getId())
                            .putExtra("url",item.getUserURL())
                            .putExtra("name",item.getAnyName())
                            .putExtra("username",item.getUseName())
                            .putExtra("password",item.getUserPass())
                            .putExtra("from","");
                    UsersListActivity.this.startActivity(intent);

                }else{
                    new ConfirmationDialog(UsersListActivity.this, pos, new ConfirmationDialog.DeleteListener() {
                        @Override
                        public void onDelete(int pos) {

                            // The id is read before the row is removed. The row disappears from
                            // the list at once, before the server delete runs, and is not restored
                            // whatever the result; a delete that gets no answer is reported.
                            String userId = arrayList.get(pos).getId();
                            arrayList.remove(pos);
                            adapter.notifyItemRemoved(pos);
                            // The rows from pos onward are rebound so that each row's position
                            // matches its new index. With four rows and pos 1 removed, an item
                            // count of 3 rebinds 3 - 1 = 2 rows.
                            adapter.notifyItemRangeChanged(pos, adapter.getItemCount() - pos);
                            new DeleteUser(UsersListActivity.this, userId, new SuccessListener() {
                                @Override
                                public void onStart() {
                                    // The dialog covers the server delete. onEnd dismisses it, and
                                    // a toast appears only when the reply is empty.
                                    progressDialog.show();
                                }

                                @Override
                                public void onEnd(String success) {
                                    progressDialog.dismiss();
                                    if (success.equals("")) {
                                        Toast.makeText(UsersListActivity.this, getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).execute();

                        }
                    });
                }
            }
        });
        rv.setAdapter(adapter);
    }

    /**
     * Picks the login path. With no network, the internet toast shows. With a null URL, the server
     * toast shows. With both credentials present, the API login runs. Anything else loads the URL
     * as an M3U playlist.
     */
    private void loadLogin(String id, String any_name, String useName, String userPass, String userURL) {
        if (helper.isNetworkAvailable()) {
            if (userURL != null) {
                if (useName != null && userPass != null) {
                    new LoadLogin(new LoginListener() {
                        @Override
                        public void onStart() {
                            progressDialog.show();
                        }
                        @Override
                        public void onEnd(String success, String username, String password, String message, int auth, String status, String exp_date, String is_trial, String active_cons, String created_at, String max_connections, boolean xui, String version, int revision, String url, String port, String https_port, String protocol, String rtmp, int timestamp_now, String time_now, String timezone, String id_login, String output_format) {
                            progressDialog.dismiss();
                            // Only "1" counts as success. Any other value shows the server error
                            // and leaves the stored login unchanged.
                            if (success.equals("1")) {
                                try {
                                    // The server's id_login is compared with the stored user id.
                                    // When they differ, the old account's login type, JS and
                                    // database data, TV, movie and series dates, flags, sizes and
                                    // details are wiped. Its category types 1 to 3 and GlobalArray
                                    // are then cleared on a background thread.
                                    if(!sharedPref.getUserId().equals(id_login)) {
                                        sharedPref.setLoginType("none");
                                        new JSHelper(UsersListActivity.this).removeAllData();
                                        dbHelper.removeAllData();
                                        sharedPref.setCurrentDateEmpty(Callback.TAG_TV);
                                        sharedPref.setCurrentDateEmpty(Callback.TAG_MOVIE);
                                        sharedPref.setCurrentDateEmpty(Callback.TAG_SERIES);
                                        sharedPref.setIsAutoLogin(false);
                                        sharedPref.setIsLogged(false);
                                        sharedPref.clearsize();
                                        // Each of the 23 login fields is reset to a blank, in the
                                        // same order the new values are written below.
                                        sharedPref.setLoginDetails("", "", "", 0, "", "", "", "", "", "", false, "0", 0, "", "", "", "", "", 0, "", "", "", "");
                                        AsyncTask.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                categoryDao.deleteAllCategories(1);
                                                categoryDao.deleteAllCategories(2);
                                                categoryDao.deleteAllCategories(3);
                                                GlobalArray.getInstance().clear();
                                            }
                                        });
                                    }
                                    // The new details are stored, then the flags mark the user as
                                    // logged in with auto login and the one-UI login type.
                                    sharedPref.setLoginDetails(username,  password,message,auth,status,exp_date,is_trial, active_cons, created_at, max_connections,xui,version,revision, url, port, https_port, protocol, rtmp, timestamp_now, time_now, timezone, id_login, output_format);
                                    sharedPref.setAnyName(any_name);
                                    sharedPref.setIsFirst(false);
                                    sharedPref.setIsLogged(true);
                                    sharedPref.setIsAutoLogin(true);
                                    sharedPref.setLoginType(Callback.TAG_LOGIN_ONE_UI);
                                    Toast.makeText(UsersListActivity.this, "Login successfully.", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // This runs even if storing the details threw, because the catch
                                // only prints the exception.
                                ApplicationUtil.openThemeActivity(UsersListActivity.this);
                            } else {
                                Toast.makeText(UsersListActivity.this, getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, userURL, id, helper.getAPIRequestLogin(useName, userPass)).execute();
                } else {
                    new LoadM3u(this, userURL, new M3uListener() {
                        @Override
                        public void onStart() {
                            progressDialog.show();
                        }

                        @Override
                        public void onEnd(String success, String users, String message) {
                            progressDialog.dismiss();
                            // For M3U, "0" means failure and any other value counts as success.
                            if (success.equals("0")) {
                                Toast.makeText(UsersListActivity.this, getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    // Here the stored user id is compared with the profile's own
                                    // id rather than an id from the server. The same wipe as the
                                    // API path follows.
                                    if(!sharedPref.getUserId().equals(id)) {
                                        sharedPref.setLoginType("none");
                                        new JSHelper(UsersListActivity.this).removeAllData();
                                        dbHelper.removeAllData();
                                        sharedPref.setCurrentDateEmpty(Callback.TAG_TV);
                                        sharedPref.setCurrentDateEmpty(Callback.TAG_MOVIE);
                                        sharedPref.setCurrentDateEmpty(Callback.TAG_SERIES);
                                        sharedPref.setIsAutoLogin(false);
                                        sharedPref.clearsize();
                                        sharedPref.setIsLogged(false);
                                        sharedPref.setLoginDetails("", "", "", 0, "", "", "", "", "", "", false, "0", 0, "", "", "", "", "", 0, "", "", "", "");
                                        AsyncTask.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                categoryDao.deleteAllCategories(1);
                                                categoryDao.deleteAllCategories(2);
                                                categoryDao.deleteAllCategories(3);
                                                GlobalArray.getInstance().clear();
                                            }
                                        });
                                    }
                                    // Only the URL slot, 14th, and the id slot, 22nd, get values;
                                    // the other 21 fields are blanks or zeros.
                                    sharedPref.setLoginDetails("", "", "", 0, "", "", "", "", "", "",false,"0",0,userURL, "", "", "", "", 0, "", "", id, "");
                                    sharedPref.setAnyName(any_name);
                                    sharedPref.setIsFirst(false);
                                    sharedPref.setIsLogged(true);
                                    sharedPref.setIsAutoLogin(true);
                                    sharedPref.setLoginType(Callback.TAG_LOGIN_ONE_UI);
                                    Toast.makeText(UsersListActivity.this, "Login successfully.", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // As in the API path, the theme screen opens even when storing the
                                // details threw.
                                ApplicationUtil.openThemeActivity(UsersListActivity.this);
                            }
                        }
                    }).execute();
                }
            } else {
                Toast.makeText(this, getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the list when there are rows. Otherwise it fills the empty frame with a freshly
     * inflated add-user layout, and removeAllViews keeps repeated calls from stacking copies.
     */
    private void setEmpty() {
        if (!arrayList.isEmpty()) {
            rv.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        } else {
            rv.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.removeAllViews();
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_add_user, null);
            frameLayout.addView(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are handled. Menu is swallowed, back opens the exit dialog, and
        // every other key goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    onBackPressed();
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Back never finishes the activity directly: it opens ExitDialog, and super is not called.
     */
    @Override
    public void onBackPressed() {
        new ExitDialog(UsersListActivity.this);
    }

    @Override
    public void onDestroy() {
        // A dialog still showing is cancelled before the window goes away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        // Closing the database helper is wrapped so that a failure is only printed and
        // super.onDestroy still runs.
        try {
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
