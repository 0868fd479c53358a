package com.dalvanix.textsticker.newText;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalvanix.textsticker.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import midatix.github.com.base_libs.activity.BaseActivity;

/**
 * The text entry screen, over a snapshot of the picture ({@link #stickerBitmap}).
 * <p>
 * Started by the text screen (its intent carries {@link #EXTRA_POSITION}), it hands the text back
 * by the EventBus message {type:"add_text", EXTRA_TEXT, EXTRA_POSITION}. Started by an editor for a
 * new text, it opens the text screen with the text, the canvas size (extras width, height) and
 * isSnap; an empty text opens nothing.
 */
public class AddTextEditAct extends BaseActivity {
    public static final String EXTRA_TEXT = "extra_text";
    public static final String EXTRA_POSITION = "extra_position";
    public static Bitmap stickerBitmap;
    /** The editor's canvas behind the text being edited: from its Text tool, and from a double tap on a text. */
    public static Bitmap collageBitmap;
    public static Bitmap editBounds;

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_text_edit);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ImageView background = findViewById(R.id.add_text_edit_bg);
        // The collage editor hands its picture over as collageBitmap: it becomes the picture
        // shown, in place of one an earlier opener left.
        if (collageBitmap != null) {
            stickerBitmap = collageBitmap;
            collageBitmap = null;
        }
        if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
            background.setImageBitmap(stickerBitmap);
        }
        editText = findViewById(R.id.add_text_edit_et);
        String text = getIntent().getStringExtra(EXTRA_TEXT);
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        editText.requestFocus();
        findViewById(R.id.add_text_edit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        findViewById(R.id.add_text_edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void done() {
        String text = editText.getText().toString();
        if (getIntent().hasExtra(EXTRA_POSITION)) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", "add_text");
            map.put(EXTRA_TEXT, text);
            map.put(EXTRA_POSITION, getIntent().getIntExtra(EXTRA_POSITION, -1));
            EventBus.getDefault().post(map);
        } else if (text.trim().length() > 0) {
            Intent intent = new Intent(this, AddTextActivity.class);
            intent.putExtra(EXTRA_TEXT, text);
            intent.putExtra(EXTRA_POSITION, -1);
            intent.putExtra("isSnap", getIntent().getBooleanExtra("isSnap", false));
            intent.putExtra("width", getIntent().getIntExtra("width", 0));
            intent.putExtra("height", getIntent().getIntExtra("height", 0));
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.animation_enter_alpha, R.anim.animation_end_alpha);
    }
}
