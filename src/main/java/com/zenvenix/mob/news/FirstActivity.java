/*
 * Loads the app config on start and routes the user from it. With a connection, LoadTask fetches
 * the config from the resource URI and keeps it in the "meta-config" preferences; without one, a
 * status message and a retry button appear. When loading finishes, the installed version code is
 * compared with the config's target version. A newer install goes straight to MainActivity;
 * otherwise an alert shows the config's message, and its OK button either opens the market page or
 * continues. The conf field, filled from the task, feeds the dialog, the market link and the
 * config passed to the next activity, and start also subscribes to a Firebase messaging topic.
 */
package com.zenvenix.mob.news;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenvenix.mob.news.config.Config;
import com.zenvenix.mob.news.config.action.LoadConfigAsyncTask;
import com.zenvenix.mob.news.utils.NetworkUtils;

/**
 * Activity to switch in main UI.
 */
public class FirstActivity extends AppCompatActivity {
    /**
     * Null until the task finishes; onLoadFinish and switchActivity both fill it from the task,
     * and the dialog, market link and outgoing intents read it.
     */
    private Config conf = null;
    /**
     * state shows status text; tryAgain becomes visible only after a failed connection check.
     */
    private TextView state, tryAgain;
    /**
     * One instance is built in onCreate, and both the first start and each retry click call
     * execute on it.
     */
    private LoadTask loadConfigAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        state = findViewById(R.id.state);
        tryAgain = findViewById(R.id.button_try);
        String uri = getResources().getString(R.string.uri_config);
        // true selects loading from the network; the private "meta-config" preferences and the URI
        // from resources are handed to the task.
        loadConfigAsyncTask = new LoadTask(true, getSharedPreferences("meta-config", Context.MODE_PRIVATE), uri);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old status is cleared and the button hidden before the check, so a repeated
                // no-connection result shows them again through actionNotConnect.
                changeStatus("");
                tryAgain.setVisibility(View.INVISIBLE);
                if (NetworkUtils.isConnected(FirstActivity.this)) {
                    loadConfigAsyncTask.execute();
                } else {
                    actionNotConnect();
                }
            }
        });

        if (NetworkUtils.isConnected(this)) {
            loadConfigAsyncTask.execute();
        } else {
            actionNotConnect();
        }

        // A failure to start the subscription is only logged, so startup continues; the listener
        // also only logs the outcome, with no retry.
        try {
            String topic = getResources().getString(R.string.facebook_app_id);
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = "Subscribe news messages success";
                            if (!task.isSuccessful()) {
                                msg = "Subscribe news messages failed";
                            }
                            Log.i("Firebase", msg);
                        }
                    });
        } catch (Exception ex) {
            Log.e("Firebase", ex.getMessage());
        }
    }

    private void changeStatus(String s) {
        state.setText(s);
    }

    /**
     * Re-reads the config and opens MainActivity, then also opens the notification detail if the
     * launch intent carries a "newsid" extra starting with "fb--". For example "fb--42" starts
     * both activities, while "42" or no extra starts only MainActivity.
     */
    private void switchActivity() {
        conf = loadConfigAsyncTask.getConfigApp();
        switchContentActivity();
        if (getIntent().getExtras() != null) {
            String noti = getIntent().getExtras().getString("newsid");
            if (noti != null && noti.startsWith("fb--")) {
                switchNotifyActivity(noti);
            }
        }
    }

    /**
     * Sends the config as a Parcelable under CONFIG_APP_CONFIG and finishes this activity, so Back
     * from the next screen does not return here.
     */
    public void switchContentActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(IntentConfig.CONFIG_APP_CONFIG, conf);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Passes both the news id and the config, then finishes in the same way as
     * switchContentActivity.
     */
    public void switchNotifyActivity(String id) {
        Intent intent = new Intent(this, DetailNewActivityFromNotify.class);
        Bundle bundle = new Bundle();
        bundle.putString(IntentConfig.CONFIG_NOTI_NEWS_ID, id);
        bundle.putParcelable(IntentConfig.CONFIG_APP_CONFIG, conf);

        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Needs conf with its alert loaded. If the alert requests an update, OK opens the market and
     * closes this activity; otherwise OK continues to the main UI.
     */
    private void showDialogAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name))
                .setMessage(conf.getAlert().getMes())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (conf.getAlert().isRequestUpdate()) {
                            dialog.dismiss();
                            gotoAppMarket();
                            finish();
                        } else {
                            dialog.dismiss();
                            // else - switch to main UI
                            switchActivity();
                        }
                    }
                })

        ;

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Ties the config task's callbacks to this activity's fields and views.
     */
    class LoadTask extends LoadConfigAsyncTask {
        public LoadTask(boolean isLoadFromNetwork, SharedPreferences sharedPreferences) {
            super(isLoadFromNetwork, sharedPreferences);
        }

        public LoadTask(boolean isLoadFromNetwork, SharedPreferences sharedPreferences, String ulrConfig) {
            super(isLoadFromNetwork, sharedPreferences, ulrConfig);
        }

        @Override
        public void onLoadFinish() {
            super.onLoadFinish();
            // Example: installed 12 and target 10 gives 10 < 12, so the main UI opens. A target of
            // 12 or more, or a version lookup that returned -1, shows the alert instead.
            final int verC = getVersionCode();

            conf = getConfigApp();
            if (verC != -1 && conf.getAlert().getVersionTarget() < verC) {

                // if current version code > target version code => load real ui
                switchActivity();

            } else showDialogAlert(); // or show dialog alert will app market or load real UI
        }

        /**
         * Only the status text changes here; the retry button stays as it was.
         */
        @Override
        public void onLoadFail() {
            super.onLoadFail();
            // if load fail => show status message
            changeStatus("Can't load. Try restart app :(");
        }

        @Override
        public void onEmpty() {
            // Neither the server nor the cache gave a config (server down on a first start).
            onLoadFail();
        }
    }

    private void actionNotConnect() {
        changeStatus("Your device can't connect to the internet :(");
        tryAgain.setVisibility(View.VISIBLE);
    }

    /**
     * Start GooglePlay to current app install all newest app version
     */
    public void gotoAppMarket() {
        Uri uri = Uri.parse("market://details?id=" + conf.getAlert().getKeyMarket());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @return app version code
     */
    public int getVersionCode() {
        // Any failure returns -1, which onLoadFinish treats as needing the alert.
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
