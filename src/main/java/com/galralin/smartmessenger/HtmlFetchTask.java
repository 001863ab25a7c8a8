package com.galralin.smartmessenger;

import android.os.AsyncTask;

import com.galralin.smartmessenger.utils.CommentCounter;

/**
 * Runs CommentCounter on the given HTML off the main thread
 * and hands the result to a callback
 */

public class HtmlFetchTask extends AsyncTask<Void, Void, String> {

    /**
     * Callback interface for this class
     */
    interface Callback {
        void onHtmlLoaded(String commentCount);
    }

    private String html = "";

    private Callback callback;

    /**
     * html is counted exactly as given. The callback runs from onPostExecute on the main thread,
     * so it may update views.
     */
    public HtmlFetchTask(Callback callback, String html) {
        this.callback = callback;
        this.html = html;
    }

    /**
     * Runs on the background thread through doInBackground. Whatever countComments returns, null
     * included, is passed on unchanged.
     */
    protected String loadHtml(Void... params) {
        return CommentCounter.countComments(html);
    }

    protected void deliverResult(String commentCount) {
        super.onPostExecute(commentCount);

        callback.onHtmlLoaded(commentCount);

    }

    @Override
    protected String doInBackground(Void... params) {
        return loadHtml(params);
    }

    @Override
    protected void onPostExecute(String commentCount) {
        deliverResult(commentCount);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
