/*
 * Runs a small file browser rooted at external storage and turns a chosen font file into an
 * imported font. Each show call refills items, and the list adapter redraws from it; a folder row
 * click descends with show, and a font row click runs importFont. importFont copies the file,
 * rebuilds FontManager's list and looks up the copy's position there, so the index returned
 * follows FontManager's order of assets, downloads, then imports. Back climbs one folder at a time
 * until the root, then leaves the screen.
 */
package com.dalvanix.textsticker.newText;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvanix.textsticker.R;
import com.dalvanix.textsticker.instatetext.font.manager.FontManager;
import com.dalvanix.textsticker.newText.style.FileItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.download.ResourceLoaderBase;

/**
 * Picks a local font file: browses the device storage, folders first, showing folders and
 * .ttf/.otf files. The chosen font is copied into the imported fonts (storage /.localfont/) and
 * the screen returns RESULT_OK with extra "num", the font's index in FontManager's list.
 */
public class AddFontPathActvity extends BaseActivity {
    /**
     * Top of the browser; back from here leaves the screen instead of climbing higher.
     */
    private File root;
    private File current;
    private final List<FileItem> items = new ArrayList<>();
    private TextView pathView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_font_path);
        pathView = findViewById(R.id.font_path_title);
        ListView list = findViewById(R.id.font_path_list);
        // Created before show(root) runs at the end of onCreate, since show calls
        // notifyDataSetChanged on it.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView == null ? new TextView(AddFontPathActvity.this) : (TextView) convertView;
                // Padding of 14 dp converted to pixels by the screen density, e.g. 42 px at
                // density 3.
                int pad = (int) (14 * getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                row.setTextColor(Color.WHITE);
                FileItem item = items.get(position);
                // Folders, flagged in show, get a trailing slash so they read apart from font
                // files.
                row.setText(item.isFlagged() ? item.getFileName() + "/" : item.getFileName());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileItem item = items.get(position);
                if (item.isFlagged()) {
                    show(item.getFile());
                } else {
                    importFont(item.getFile());
                }
            }
        });
        findViewById(R.id.font_path_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    /** Lists a folder: sub-folders (flagged) first, then font files, each by name. */
    private void show(File dir) {
        current = dir;
        pathView.setText(dir.getPath());
        items.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                // Folders whose names start with a dot are left out; font files are not filtered
                // that way.
                if (file.isDirectory() && !file.getName().startsWith(".")) {
                    items.add(new FileItem(file, true));
                }
            }
            for (File file : files) {
                if (file.isFile() && FontManager.isFont(file.getName())) {
                    items.add(new FileItem(file));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void importFont(File font) {
        // The copy keeps the source's file name, so importing a font whose name is already in the
        // local folder overwrites that file.
        File target = new File(ResourceLoaderBase.getStorageDir(FontManager.LOCAL_DIR), font.getName());
        try (InputStream in = new FileInputStream(font); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // On a failed copy the screen stays open so another file can be picked.
            Toast.makeText(this, R.string.warning_failed_save, Toast.LENGTH_SHORT).show();
            return;
        }
        // The list must be rebuilt before the search, or the new file's path would not be in it.
        FontManager.reset();
        List<FontManager.FontItem> fonts = FontManager.getInstance().fontItems;
        int num = -1;
        // Matching by path finds the copy within the imported group; num stays -1 if the copy
        // failed to load as a Typeface.
        for (int i = 0; i < fonts.size(); i++) {
            if (fonts.get(i).getPath().equals(target.getPath())) {
                num = i;
            }
        }
        if (num < 0) {
            Toast.makeText(this, R.string.warning_failed_save, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("num", num);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // getParentFile is null at the top of the file system, so back then leaves the screen as
        // well.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
