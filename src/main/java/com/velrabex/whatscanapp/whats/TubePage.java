package com.velrabex.whatscanapp.whats;

/**
 * The start of the local page shown instead of a video site. AVDWebView.writeTubePage adds the
 * HOME button and closes the three divs, body and html.
 */
public class TubePage {

    public static final String HTML_HEAD = "<!DOCTYPE html><html><head>"
            + "<meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>"
            + "body{font-family:sans-serif;text-align:center;background:#ECE5DD;color:#222;}"
            + ".search_bar{display:inline-block;}"
            + "#search_submit{background:#075E54;color:#fff;border:0;border-radius:4px;padding:12px 32px;font-size:16px;}"
            + "</style></head><body>"
            + "<div class=\"page\"><div class=\"content\"><div class=\"message\">"
            + "<h3>Video pages don't open in this app.</h3>";
}
