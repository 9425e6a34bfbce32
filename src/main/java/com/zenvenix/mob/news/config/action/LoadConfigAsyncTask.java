/*
 * Loads the app configuration on a background thread through RequestConfig. It tries the preferred
 * source first (the network or the saved copy) and then the other. The handler turns the outcome
 * into one of three overridable callbacks. A config that is found goes into configApp before the
 * finish message is sent, so onLoadFinish can read it through getConfigApp. The handler is created
 * with the task and bound to the looper of the constructing thread, so the callbacks run on that
 * thread.
 */
package com.zenvenix.mob.news.config.action;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zenvenix.mob.news.config.Config;

public class LoadConfigAsyncTask extends AsyncTask<Void, Void, Void> {

	private static final int FAILURE_MESS = 0;
	private static final int FINISH_MESS = 1;
	private static final int EMPTY_MESS = 2;
	private boolean isLoadFromNetwork = false;
	private Handler hRefresh = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAILURE_MESS:
				onLoadFail();
				break;
			case FINISH_MESS:
				onLoadFinish();
				break;
			// With no break, this case falls through to default, which only breaks, so onEmpty
			// alone runs.
			case EMPTY_MESS:
				onEmpty();
			default:
				break;
			}
		};
	};

    private Config configApp = null;

    private SharedPreferences sharedPreferences;

    private String uri;

	public LoadConfigAsyncTask(boolean isLoadFromNetwork, SharedPreferences sharedPreferences){
		this.isLoadFromNetwork = isLoadFromNetwork;
        this.sharedPreferences = sharedPreferences;
	}

    public LoadConfigAsyncTask(boolean isLoadFromNetwork, SharedPreferences sharedPreferences, String uri){
        this.isLoadFromNetwork = isLoadFromNetwork;
        this.sharedPreferences = sharedPreferences;
        this.uri = uri;
    }

	@Override
	protected Void doInBackground(Void... v) {
		try {
			RequestConfig rC = new RequestConfig(sharedPreferences).setURI(uri);
			Config config = rC.loadConfig(isLoadFromNetwork);
			// A null result from the preferred source leads to one retry with the flag reversed.
			// For example, when the network is preferred and returns nothing, the stored copy is
			// read.
			if(config == null) {
				config = rC.loadConfig(!isLoadFromNetwork);
			}

			if(config != null){
                configApp = config;
				// The one-second pause happens only on success, delaying the finish callback.
				Thread.sleep(1000);
				hRefresh.sendEmptyMessage(FINISH_MESS);
			}else
				hRefresh.sendEmptyMessage(EMPTY_MESS);
		} catch (Exception e) {
			// Any exception from either load, such as a JSONException from text that does not
			// parse, goes to onLoadFail and leaves configApp unchanged.
			e.printStackTrace();
			hRefresh.sendEmptyMessage(FAILURE_MESS);
		}
		return null;
	}

	public void onEmpty(){};
	public void onLoadFinish(){};
	public void onLoadFail(){};

    public Config getConfigApp() {
        return configApp;
    }

    public void setConfigApp(Config configApp) {
        this.configApp = configApp;
    }
}
