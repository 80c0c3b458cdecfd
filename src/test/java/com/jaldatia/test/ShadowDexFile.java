/*
 * Makes every DexFile under Robolectric list the classes found under the ARouter routes folder of
 * the test class path, whatever file it was opened on. entries() collects paths from each jar or
 * directory that holds that folder. add() turns the .class paths into dotted names, and the
 * TreeSet merges duplicates and sorts them. The constructor and close() do nothing, so no file is
 * opened.
 */
package com.jaldatia.test;

import dalvik.system.DexFile;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs the app from class folders, with no dex file: this stand-in for the app's dex
 * lists the classes of the route package that ARouter scans at start-up (its generated route,
 * interceptor and provider tables), as the dex of an installed app would hold them.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        // Every class path root that holds the folder counts, so classes from several jars and
        // directories are merged into one list.
        Enumeration<URL> dirs = getClass().getClassLoader().getResources(ROUTES);
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    add(names, entries.nextElement().getName());
                }
            } else {
                // list() gives only the direct children, and null when the path can't be listed,
                // which adds nothing.
                String[] files = new File(url.toURI()).list();
                for (String file : files == null ? new String[0] : files) {
                    add(names, ROUTES + "/" + file);
                }
            }
        }
        return Collections.enumeration(names);
    }

    private static void add(TreeSet<String> names, String path) {
        if (path.startsWith(ROUTES + "/") && path.endsWith(".class")) {
            // Strips the 6 characters of ".class": com/alibaba/android/arouter/routes/X.class
            // becomes com.alibaba.android.arouter.routes.X. Jar entries in deeper folders pass the
            // prefix test too.
            names.add(path.substring(0, path.length() - 6).replace('/', '.'));
        }
    }

    @Implementation
    protected void close() {
    }
}
