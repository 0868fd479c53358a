/*
 * Builds the panel in code as a vertical stack: three labelled rows, each holding a bar from 0 to
 * 99, and then the switch. Every change the user makes goes to one AdjustBarListener, which is set
 * later through setAdjustBarProgressListener; changes made before it is set are dropped. The
 * setters and getters let the editor put saved values back on the bars and read them, without
 * those values being reported to the listener again.
 */
package com.dalvanix.module_collage.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The border panel: bars for the outer margin, the padding between cells and the round corners,
 * and a switch that shows the cells' outlines as dotted lines. A template that allows no round
 * corners or no padding gets those bars disabled.
 */
public class AdjustBarView extends LinearLayout {

    /**
     * The bars report raw progress from 0 to 99; turning that into pixels or a corner radius is up
     * to the listener.
     */
    public interface AdjustBarListener {
        void onMarginChanged(int progress);

        void onPaddingChanged(int progress);

        void onRoundChanged(int progress);

        void onDottedLine(boolean isChecked);
    }

    private final SeekBar outBar;
    private final SeekBar inBar;
    private final SeekBar roundBar;
    private final Switch dottedLine;
    private AdjustBarListener listener;

    public AdjustBarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Rows appear in the order they are added, so Margin is on top, then Padding, then Round,
        // with the switch last.
        outBar = addBar(context, "Margin");
        inBar = addBar(context, "Padding");
        roundBar = addBar(context, "Round");
        dottedLine = new Switch(context);
        dottedLine.setText("Lines");
        addView(dottedLine);
        dottedLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) listener.onDottedLine(isChecked);
            }
        });
    }

    /**
     * Within the row the label has weight 1 and the bar weight 3, so the bar takes three quarters
     * of the row's width; with a maximum of 99 each bar has 100 steps.
     */
    private SeekBar addBar(Context context, String title) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        label.setText(title);
        row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        final SeekBar bar = new SeekBar(context);
        bar.setMax(99);
        row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set in code, as the three setters do, arrives with fromUser false, so
                // restoring values does not call the listener back.
                if (!fromUser || listener == null) return;
                // The bars are told apart by identity; any bar that is neither outBar nor inBar
                // goes to onRoundChanged, so a fourth bar would need its own branch here.
                if (seekBar == outBar) listener.onMarginChanged(progress);
                else if (seekBar == inBar) listener.onPaddingChanged(progress);
                else listener.onRoundChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }

    public void setAdjustBarProgressListener(AdjustBarListener listener) {
        this.listener = listener;
    }

    /**
     * A disabled bar only stops taking touches; its progress stays as it was and can still be
     * changed through the setters.
     */
    public void setBarsClosed(boolean roundClosed, boolean paddingClosed) {
        roundBar.setEnabled(!roundClosed);
        inBar.setEnabled(!paddingClosed);
    }

    public void setSeekBarOutProgress(int progress) {
        outBar.setProgress(progress);
    }

    public void setSeekBarInProgress(int progress) {
        inBar.setProgress(progress);
    }

    public void setSeekRoundBarProgress(int progress) {
        roundBar.setProgress(progress);
    }

    public SeekBar getOutBar() {
        return outBar;
    }

    public SeekBar getInBar() {
        return inBar;
    }

    public SeekBar getRoundBar() {
        return roundBar;
    }
}
