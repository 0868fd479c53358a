/*
 * Inflates a pattern adjustment panel with a horizontal color list and four seek bars (opacity,
 * spacing, size and rotation), and forwards each change to an AdjustListener. One PatternBean is
 * shared by all the controls. Each seek bar writes only its own field into it and then passes the
 * whole bean, so the listener gets the latest value of every slider together. A color tap passes
 * the tapped position as the index, while a slider change passes selectedIndex. The listener has
 * to be registered through setAdjustListener before the user touches any control.
 */
package com.dalvanix.pattern;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import com.dalvanix.pattern.bean.PatternBean;

public class PatternAdjustView extends FrameLayout {

    /**
     * Static and public, so this array and selectedType below are shared by every instance rather
     * than held per view.
     */
    public static boolean[] enabledFlags = new boolean[4];
    public static int selectedType = 0;
    private SeekBar sizeSeek;
    private SeekBar opacitySeek;
    private SeekBar spaceSeek;
    private SeekBar rotateSeek;
    private TextView colorLabel;
    private TextView opacityLabel;
    private TextView spaceLabel;
    private TextView sizeLabel;
    private TextView rotateLabel;
    private Context context;
    private PatternListener bgClick;
    private AdjustListener adjustListener;
    /**
     * Index sent with every slider change. In this class only its initializer sets it, so sliders
     * report index 0, while color taps report the tapped position instead.
     */
    private int selectedIndex = 0;
    /**
     * One bean shared by all four sliders. Each slider overwrites only its own field, so the bean
     * handed to onAdjust carries the current opacity, spacing, size and rotation together. The
     * same instance is passed every time, so a listener that keeps it will see later changes.
     */
    private PatternBean adjustParams = new PatternBean();

    public PatternAdjustView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with attachToRoot true adds the layout as a child of this view, which is why the
     * findViewById calls on this that follow succeed. It needs context to be set first, as the
     * constructor does.
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_pattern_adjust, this, true);
        colorLabel = (TextView) this.findViewById(R.id.tv_color);
        opacityLabel = (TextView) this.findViewById(R.id.tv_opacity);
        spaceLabel = (TextView) this.findViewById(R.id.tv_space);
        sizeLabel = (TextView) this.findViewById(R.id.tv_size);
        rotateLabel = (TextView) this.findViewById(R.id.tv_rotate);
        colorLabel.setTypeface(AppConfig.typefaceLight);
        opacityLabel.setTypeface(AppConfig.typefaceLight);
        spaceLabel.setTypeface(AppConfig.typefaceLight);
        sizeLabel.setTypeface(AppConfig.typefaceLight);
        rotateLabel.setTypeface(AppConfig.typefaceLight);
        opacitySeek = (SeekBar) this.findViewById(R.id.seek_opacity);
        spaceSeek = (SeekBar) this.findViewById(R.id.seek_space);
        sizeSeek = (SeekBar) this.findViewById(R.id.seek_size);
        rotateSeek = (SeekBar) this.findViewById(R.id.seek_rotate);
        RecyclerView rec = (RecyclerView) this.findViewById(R.id.rec_color);
        PatternColorAdapter adapter = new PatternColorAdapter(context);
        rec.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter.setOnColorSelectedListener(new PatternColorAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int position) {
                // A color tap reports its adapter position as the index, along with the current
                // slider values. Like the slider callbacks, it needs setAdjustListener to have
                // been called first, since adjustListener is used without a null check.
                adjustListener.onAdjust(position, adjustParams);
            }
        });

        rec.setAdapter(adapter);
        opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is stored as the opacity without scaling. The fromUser flag b is
                // ignored, so programmatic progress changes also reach the listener.
                adjustParams.setOpacity((float) i);
                adjustListener.onAdjust(selectedIndex, adjustParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        spaceSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                adjustParams.setSpace(i);
                adjustListener.onAdjust(selectedIndex, adjustParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                adjustParams.setSize(i);
                adjustListener.onAdjust(selectedIndex, adjustParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rotateSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // progress 0..100 mapped to degrees
                adjustParams.setRotate((int) (i * 3.6));
                // The cast on the previous line truncates. Progress 50 gives 180 degrees, while
                // progress 33 gives 118.8 and is stored as 118.
                adjustListener.onAdjust(selectedIndex, adjustParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    public void setBgclick(PatternListener bgClick) {
        this.bgClick = bgClick;
    }

    /**
     * Call this before the user can touch any control, because every color and slider callback
     * calls this listener directly.
     */
    public void setAdjustListener(AdjustListener adjustListener) {
        this.adjustListener = adjustListener;
    }

    /**
     * Receives an index and the shared PatternBean after every color or slider change.
     */
    public interface AdjustListener {
        void onAdjust(int index, PatternBean params);
    }
}
