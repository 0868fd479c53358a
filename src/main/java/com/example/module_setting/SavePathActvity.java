/*
 * Lets the user walk the folder tree of shared storage and save one folder path as a preference.
 * onCreate wires the list, the back button and the confirm button, then opens a start folder read
 * from the preference. By default that folder is named after the app and sits under the storage
 * root. show replaces the current folder and fills two parallel lists, File objects in folders and
 * display names in the adapter, so a tapped row maps straight to its File. Confirming stores the
 * path of whichever folder is current.
 */
package com.example.module_setting;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.apps.AppInfo;

/**
 * Save folder: browse the folders of the shared storage and keep the chosen one under
 * (AppConfig.saveKeyName, AppConfig.savePathKey), which the settings screen shows as the row's
 * detail.
 */
public class SavePathActvity extends BaseActivity {
    /**
     * Set by show, which onCreate calls before it returns, so the confirm handler finds a folder
     * here.
     */
    private File current;
    /**
     * Runs parallel to the adapter's rows: index i holds the folder for row i, with the ".."
     * parent at index 0 when there is one.
     */
    private final List<File> folders = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView currentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_path);
        ((TextView) findViewById(R.id.save_path_title)).setTypeface(AppConfig.typefaceBold);
        currentText = findViewById(R.id.save_path_current);
        ListView list = findViewById(R.id.save_path_list);
        adapter = new ArrayAdapter<>(this, R.layout.item_save_path, R.id.save_path_name);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                show(folders.get(position));
            }
        });
        findViewById(R.id.save_path_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save_path_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefHelper.putValue(SavePathActvity.this, AppConfig.saveKeyName, AppConfig.savePathKey, current.getPath());
                finish();
            }
        });
        String root = Environment.getExternalStorageDirectory().getPath();
        // The stored value is cast to String; the default joins the storage root, a slash and the
        // app's name.
        File start = new File((String) PrefHelper.getValue(this, AppConfig.saveKeyName, AppConfig.savePathKey,
                root + "/" + AppInfo.getAppName(getPackageName())));
        // Walks up to the nearest existing directory, so a saved folder that has since been
        // deleted opens at its closest surviving parent; the walk stops at the root even if that
        // is not a directory.
        while (!start.isDirectory() && start.getParentFile() != null) {
            start = start.getParentFile();
        }
        show(start);
    }

    /** Shows a folder: its path, then ".." (when it has a parent) and its sub-folders. */
    private void show(File folder) {
        current = folder;
        currentText.setText(folder.getPath());
        folders.clear();
        adapter.clear();
        if (folder.getParentFile() != null) {
            folders.add(folder.getParentFile());
            adapter.add("..");
        }
        // listFiles returns null for an unreadable folder, which leaves only the ".." row; sorting
        // orders the entries by path.
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                // Files and hidden folders are skipped in both lists at once, which keeps folders
                // and the adapter in step.
                if (child.isDirectory() && !child.isHidden()) {
                    folders.add(child);
                    adapter.add(child.getName());
                }
            }
        }
    }
}
