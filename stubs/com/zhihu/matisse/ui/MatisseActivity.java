// Stand-in for Matisse (com.zhihu.matisse, not served): a plain picker that lists the photos and
// videos in the device's Pictures and DCIM folders by name; the user checks up to the allowed
// number and the done button hands their paths back.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaldatia.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_PATHS = "extra_result_paths";

    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matisse);
        final SelectionSpec spec = SelectionSpec.getInstance();
        // Files are found by walking these folders at most two levels deep rather than by querying
        // MediaStore as Matisse does, so media stored elsewhere is never offered.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), spec, 2);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), spec, 2);
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        final ListView list = (ListView) findViewById(R.id.matisse_list);
        list.setChoiceMode(spec.maxSelectable > 1 ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Going over the limit silently unchecks the item here, where Matisse tells the user
            // the limit.
            if (list.getCheckedItemCount() > spec.maxSelectable) {
                list.setItemChecked(position, false);
            }
        });
        findViewById(R.id.matisse_done).setOnClickListener(v -> {
            ArrayList<String> paths = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < files.size(); i++) {
                if (checked != null && checked.get(i)) {
                    paths.add(files.get(i).getAbsolutePath());
                }
            }
            // An empty pick gives RESULT_CANCELED here, where Matisse keeps its apply button off
            // until something is picked.
            setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_PATHS, paths));
            finish();
        });
    }

    private void collect(File dir, SelectionSpec spec, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (depth > 1) {
                    collect(child, spec, depth - 1);
                }
                continue;
            }
            for (MimeType type : spec.mimeTypeSet) {
                if (type.matches(child.getName())) {
                    files.add(child);
                    break;
                }
            }
        }
    }
}
