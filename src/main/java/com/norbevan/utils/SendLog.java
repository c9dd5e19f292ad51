/*
 * Posts an error report in the background as a form carrying a platform value, the content and the
 * saved token.
 */
package com.norbevan.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.norbevan.config.HttpURLs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SendLog extends AsyncTask<String, String, Boolean>{
	
	String content;
	Context mContext;

	public SendLog(String content, Context mContext){
		this.content=content;
		this.mContext=mContext;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// params[0] only gates the request: an empty first argument returns false without sending
		// anything, and calling execute with no arguments throws. The text that is posted is
		// content from the constructor.
		if (params[0].length()==0){ 
            return false; 
        }           
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(HttpURLs.ERRORREPORT); 
        try 
        { 
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1); 
            nameValuePairs.add(new BasicNameValuePair("platform", "2"));         
            nameValuePairs.add(new BasicNameValuePair("content", content));
            // A missing token sends an empty string rather than leaving the field out.
            nameValuePairs.add(new BasicNameValuePair("token", SPUtils.get(mContext, "token", "")));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs)); 
            httpClient.execute(httpPost); 
            // True means execute returned, whatever status the server answered; either caught
            // exception gives false.
            return true; 
        }  
        catch (ClientProtocolException e)  
        { 
        	e.printStackTrace();          
        }  
        catch (IOException e)  
        {   
        	e.printStackTrace();
        }
        return false;
	}

	/**
	 * The result is ignored, and nothing runs on the UI thread after the post.
	 */
	@Override  
    protected void onPostExecute(Boolean result) {           
    }

}
