/*
 * Gives a one-shot async task: run calls onPreExecute on the caller's thread, then doInBackground
 * on a new single-thread executor, and posts onPostExecute to the main looper once doInBackground
 * returns.
 */
package app.sync;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundTask {
    private ExecutorService executor;

    private void postResult(Handler handler){
        doInBackground();
        handler.post(this::onPostExecute);
    }

    protected abstract void doInBackground();
    protected abstract void onPostExecute();
    protected abstract void onPreExecute();


    private void runAsync(){
        Handler handler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
        executor.execute(()-> postResult(handler));
    }

    public void run(){
        onPreExecute();
        runAsync();
    }

}
