/*
 * intentFor turns a link into an explicit Intent by its form: a web address goes to the web page
 * screen, an action is looked up in ROUTES, and anything else is read as a class name with extras.
 * dispatch then starts that intent. The build methods put ACTION_BASE or SHARE_BASE in front of a
 * route, and actionOf swaps the share prefix for the action prefix.
 */
package com.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's links: in-app actions (qy://jaldatia/ROUTE/ID), web pages, and screens named by class
 * with their extras (NAME@key=value&key=value, the form of the app menu's links). dispatch opens
 * what a link names; the build methods make links and the share pages' addresses.
 */
public class ActionDispatcher {

    public static final String ACTION_BASE = "qy://jaldatia/";
    public static final String SHARE_BASE = "http://wap.app.example/#/";

    /**
     * Each action route: the screen it opens and the extra that carries the route's id.
     */
    private static final String[][] ROUTES = {
            {"book", "com.library.activity.BookDetailsActivityNew", "bookId"},
            {"bookreview", "com.app.activity.BookCommentDetailNewActivity", "noteId"},
            {"ringcomment", "com.app.activity.RingCommentActivityNew", "noteId"},
            {"booklist", "com.app.activity.BookListInfoActivity", "bookListId"},
            {"meetinglist", "com.app.activity.MeetingDetailActivity", "meetingId"},
    };

    private static final String WEB_PAGE = "com.app.activity.X5WebViewActivity";

    public static String buildActionUri(String route) {
        return ACTION_BASE + route;
    }

    public static String buildActionUrl(String route) {
        return buildActionUri(route);
    }

    public static String buildShareUrl(String route) {
        return SHARE_BASE + route;
    }

    public static String buildUrl(String route) {
        return buildShareUrl(route);
    }

    /**
     * The in-app action of a share page's address, which a share to a friend carries (its '#' would
     * split the message); another link as it is.
     */
    public static String actionOf(String link) {
        // For example, SHARE_BASE + "book/12" becomes ACTION_BASE + "book/12"; null stays null.
        return link != null && link.startsWith(SHARE_BASE) ? ACTION_BASE + link.substring(SHARE_BASE.length()) : link;
    }

    public static void openUrl(Context context, String url) {
        dispatch(context, url);
    }

    /**
     * Opens what the link names; a link it does not know opens nothing.
     */
    public static void dispatch(Context context, String link) {
        Intent intent = intentFor(context, link);
        if (intent == null) {
            return;
        }
        // A start from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static Intent intentFor(Context context, String link) {
        if (link == null || link.isEmpty()) {
            return null;
        }
        if (link.startsWith("http://") || link.startsWith("https://")) {
            return new Intent().setClassName(context, WEB_PAGE).putExtra("url", link);
        }
        if (link.startsWith(ACTION_BASE + "meetinglist/isProject")) { // a project meeting's
            // The marker is cut out and the rest is read as a plain meetinglist action with the
            // flag added; "meetinglist/isProject5" becomes "meetinglist/5" with ISPROJECT true.
            return intentFor(context, link.replace("isProject", "")).putExtra("ISPROJECT", true);
        }
        if (link.startsWith(ACTION_BASE)) {
            // The limit of 2 splits off only the route, so an id containing '/' stays whole; the
            // id is URL-decoded before it goes into the extra.
            String[] parts = link.substring(ACTION_BASE.length()).split("/", 2);
            for (String[] route : ROUTES) {
                if (route[0].equals(parts[0])) {
                    Intent intent = new Intent().setClassName(context, route[1]);
                    return parts.length > 1 ? intent.putExtra(route[2], Uri.decode(parts[1])) : intent;
                }
            }
            // An action route that is not in ROUTES gives null.
            return null;
        }
        String[] parts = link.split("@", 2);
        Intent intent = new Intent().setClassName(context, parts[0]);
        // resolveActivity finds no activity for a class name that does not exist, so such a link
        // gives null instead of failing when it is started.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        if (parts.length > 1) {
            for (String pair : parts[1].split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    // "true" and "false" become boolean extras and everything else a string;
                    // "Name@id=5&show=true" gives id "5" and show true. A pair with no '=' is
                    // skipped.
                    if ("true".equals(keyValue[1]) || "false".equals(keyValue[1])) {
                        intent.putExtra(keyValue[0], Boolean.parseBoolean(keyValue[1]));
                    } else {
                        intent.putExtra(keyValue[0], keyValue[1]);
                    }
                }
            }
        }
        return intent;
    }
}
