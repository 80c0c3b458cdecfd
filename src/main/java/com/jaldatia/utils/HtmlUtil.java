/*
 * Splits HTML at img tags and pulls a picture's address out of a tag. splitHtml walks the matches
 * in order, so text and tags alternate as they do in the source. toImageHtml and processImages
 * then turn each tag into its src value.
 */
package com.jaldatia.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Posts are stored as HTML; the detail screens show them as text and pictures in turn.
 */
public class HtmlUtil {

    private static final Pattern IMG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Takes the src value, quoted or not, up to a quote, space or >; <img src='a.png' width=5>
     * gives a.png.
     */
    private static final Pattern SRC = Pattern.compile("src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

    /**
     * The HTML cut into the text between pictures and the picture tags, in order; blank text is
     * left out.
     */
    public static List<String> splitHtml(String html) {
        // Example: "a<img src=x>b" gives [a, <img src=x>, b], and spaces alone between two tags
        // are dropped.
        List<String> parts = new ArrayList<>();
        // html must not be null; the matcher throws on it.
        Matcher matcher = IMG.matcher(html);
        int start = 0;
        while (matcher.find()) {
            addText(parts, html.substring(start, matcher.start()));
            parts.add(matcher.group());
            start = matcher.end();
        }
        // Adds the text after the last tag, or all of html when there is no tag.
        addText(parts, html.substring(start));
        return parts;
    }

    private static void addText(List<String> parts, String text) {
        // trim is used only for the test, so kept text keeps its surrounding spaces.
        if (!text.trim().isEmpty()) {
            parts.add(text);
        }
    }

    /**
     * The address of the picture in an img tag, or the tag itself when it names none.
     */
    public static String toImageHtml(String imgTag) {
        Matcher matcher = SRC.matcher(imgTag);
        return matcher.find() ? matcher.group(1) : imgTag;
    }

    public static String processImages(String imgTag) {
        return toImageHtml(imgTag);
    }
}
