/*
 * Parses HTML with Jsoup, takes the first element whose class contains one substring, and returns
 * how many matches of another it holds, as text, or "0".
 */
package com.galralin.smartmessenger.utils;

import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class CommentCounter {

    public static String countComments(String pageSource) {

        Element container = Jsoup.parse(pageSource).select("[class*=_7k7 inner _1azv]").first();
        int numberOfPosts = container == null ? 0 : container.select("[class*=aclb abt]").size();
        Log.d("appdebug", "so comment moiw la " + numberOfPosts);
        return numberOfPosts + "";

    }

}
