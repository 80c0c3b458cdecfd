package com.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaldatia.user.NavigationHelper;

/**
 * Opens what an action URI names: a web address in the in-app web page, or one of the app's own
 * objects ("book/ISBN", "ringcomment/ID", "booklist/ID", "meetinglist/ID"), with or without the
 * app's scheme in front. The build methods make those URIs, and the web addresses that share them.
 */
public class ActionDispatcher {

    public static final String SCHEME = "jaldatia://";
    public static final String WEB_ROOT = "http://h5.app.example/";

    private static final String[][] ROUTES = {
            {"book", "com.library.activity.BookDetailsActivity", "bookId"},
            {"ringcomment", "com.app.activity.RingCommentActivity", "noteId"},
            {"booklist", "com.app.activity.BookListInfoActivity", "bookListId"},
            {"meetinglist", "com.app.activity.MeetingDetailActivity", "meetingId"},
    };

    public static String buildActionUri(String path) {
        return SCHEME + path;
    }

    public static String buildUrl(String path) {
        return WEB_ROOT + path;
    }

    public static String buildShareUrl(String path) {
        return buildUrl(path);
    }

    public static String buildActionUrl(String path) {
        return buildUrl(path);
    }

    public static void dispatch(Context context, String uri) {
        if (uri == null || uri.trim().isEmpty()) {
            return;
        }
        String path = uri.startsWith(SCHEME) ? uri.substring(SCHEME.length())
                : uri.startsWith(WEB_ROOT) ? uri.substring(WEB_ROOT.length()) : null;
        if (path != null) {
            String[] parts = path.split("/", 2);
            for (String[] route : ROUTES) {
                if (route[0].equals(parts[0]) && parts.length > 1) {
                    Intent intent = new Intent().setClassName(context, route[1]).putExtra(route[2], parts[1]);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return;
                }
            }
        }
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            openUrl(context, uri);
        }
    }

    public static void openUrl(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", "");
        NavigationHelper.navigateWithBundle("/activity/WebOldActivity", bundle);
    }
}
