/*
 * Base for background loads: a subclass supplies run, whose result is both returned from
 * doInBackground and passed to onLoadFinish through the handler. Start, finish and failure are
 * posted as handler messages, so the callbacks run on the thread whose looper the task was created
 * on. onLoadFinish gets the result by calling get(), which blocks until doInBackground has
 * returned.
 */
package com.zenvenix.mob.news.data.action;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public abstract class LoadContentAsyncTask<K> extends AsyncTask<Void, Void, K> {

    public static final int START_MESSAGES = 0;
    public static final int FINISH_MESSAGES = 1;
    public static final int FAILURE_MESSAGES = 2;


    private Handler hRefresh = new Handler(){

    	@SuppressWarnings("unchecked")
		@Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what) {
                    case START_MESSAGES:
                        onLoadStart();
                        break;
                    case FINISH_MESSAGES:

						// FINISH is sent just before doInBackground returns, so get() waits for
						// that return. Any exception from get() or from onLoadFinish is caught and
						// printed.
						onLoadFinish(get());
                        break;
                    // Any code other than start or finish, including FAILURE_MESSAGES, calls
                    // onLoadFail.
                    default:
                        onLoadFail();
                }
            }catch (Exception e) {
            	e.printStackTrace();
			}
        }

    };



    @Override
    public K doInBackground(Void... v) {
    	K t = null;
        try {
            sendMessageTask(START_MESSAGES);
            t = run();

            sendMessageTask(FINISH_MESSAGES);
        } catch (Exception e) {
        	// When run throws, only the failure message follows the start message, and the result
        	// is null.
        	e.printStackTrace();
            sendMessageTask(FAILURE_MESSAGES);
            t = null;
        }

        return t;
    }

    public abstract  K run() throws Exception;
    public abstract void onLoadFinish(K t);
    public void onLoadStart(){};
    public void onLoadFail(){};

    public void sendMessageTask(int what){
        hRefresh.sendEmptyMessage(what);
    }
}
