/*
 * Runs one web request off the main thread and hands the reply text to a callback. doInBackground
 * passes the stored url, params and post flag to NetworkUtil.requestPost. onPostExecute then
 * delivers that string on the main thread, and with a null callback the string is dropped.
 */
package com.quarovia.ctubusguide.network;

import android.os.AsyncTask;

import java.util.HashMap;

public class AsyncRequest extends AsyncTask<Void,Void,String> {

    private String url;
    private HashMap<String,String> param;
    private OnResult<String> responseOnResult;
    private boolean IsPost;

    public AsyncRequest(String url, HashMap<String,String> param, OnResult<String> responseOnResult, boolean IsPost){
        this.url = url;
        // The map reference is kept as given, so changes the caller makes before doInBackground
        // runs are seen by the request.
        this.param = param;
        this.responseOnResult = responseOnResult;
        this.IsPost = IsPost;
    }
    @Override
    protected String doInBackground(Void... voids) {
        return NetworkUtil.requestPost(url,param,IsPost);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(responseOnResult != null) {
            responseOnResult.result(s);
        }
    }
}
