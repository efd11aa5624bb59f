/*
 * Performs one blocking request per call, so the activities call it from AsyncTask background
 * work. The body is read as UTF-8 and built up line by line.
 */
package com.synolix.tigertv;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Fetches a URL (http or https) with a GET and gives back the body. A failed request is logged and
 * gives what was read, so the callers' JSON parsing reports it.
 */
public class WebServiceAdapter {

    public String getJSONFromUrl(String url) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line ends, so each line gets "\n" back; a body with "\r\n" lines
                // returns with "\n" only, and any body read ends in "\n".
                sb.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            Log.e(Config.TAG, "" + e);
        }
        return sb.toString();
    }
}
