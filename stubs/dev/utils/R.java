// Stand-in for the R class of DevUtils (dev.utils.R), which no registry serves: the library's
// resources merge into the app's, so each field is the app's resource of the same name (the ids come
// from appcompat, the colour white from res/values/stubs-ui_colors.xml).
package dev.utils;

public final class R {
    public static final class attr {
        public static final int selectableItemBackground = com.jaldatia.R.attr.selectableItemBackground;
    }

    public static final class color {
        public static final int white = com.jaldatia.R.color.white;
    }

    public static final class id {
        public static final int buttonPanel = com.jaldatia.R.id.buttonPanel;
        public static final int content = com.jaldatia.R.id.content;
        public static final int contentPanel = com.jaldatia.R.id.contentPanel;
        public static final int custom = com.jaldatia.R.id.custom;
        public static final int customPanel = com.jaldatia.R.id.customPanel;
        public static final int message = com.jaldatia.R.id.message;
        public static final int scrollView = com.jaldatia.R.id.scrollView;
        public static final int text = com.jaldatia.R.id.text;
        public static final int text2 = com.jaldatia.R.id.text2;
        public static final int time = com.jaldatia.R.id.time;
        public static final int title = com.jaldatia.R.id.title;
        public static final int topPanel = com.jaldatia.R.id.topPanel;
    }
}
