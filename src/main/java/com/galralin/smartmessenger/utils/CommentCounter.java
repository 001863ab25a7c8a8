package com.galralin.smartmessenger.utils;

import android.util.Log;

import org.jsoup.Jsoup;

public class CommentCounter {

    public static String countComments(String pageSource) {

        int numberOfPosts = Jsoup.parse(pageSource).select("[class*=_7k7 inner _1azv]").get(0).select("[class*=aclb abt").size();
        Log.d("appdebug", "so comment moiw la " + numberOfPosts);
        return numberOfPosts + "";

    }

}
