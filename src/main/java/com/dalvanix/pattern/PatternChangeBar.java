/*
 * Shows four tabs (alpha, size, rotation and margin) and highlights the one the user picks. A tap
 * stores the tab's index in the static selectedTab and asks the PatternListener to show the adjust
 * panel. It then restyles all four tabs: the chosen tab gets its checked icon and a full-opacity
 * label, and the rest get plain icons and labels at 0.3 alpha. The listener comes from setBgclick
 * and must be set before any tap.
 */
package com.dalvanix.pattern;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PatternChangeBar extends FrameLayout {
    /**
     * Static and public, so these flags and selectedTab are shared by every instance, not held per
     * bar.
     */
    public static boolean[] enabledFlags = new boolean[4];
    /**
     * Index of the highlighted tab: 0 alpha, 1 size, 2 rotation, 3 margin. Because it is static,
     * its value outlives any one bar and can be read by other classes without a reference to the
     * bar.
     */
    public static int selectedTab = 0;
    private Context context;
    private PatternListener bgClick;

    private View alphaButton;
    private View sizeButton;
    private View rotateButton;
    private View marginButton;

    private TextView alphaLabel;
    private TextView sizeLabel;
    private TextView rotateLabel;
    private TextView marginLabel;

    private ImageView alphaIcon;
    private ImageView sizeIcon;
    private ImageView rotateIcon;
    private ImageView marginIcon;
    private RelativeLayout seekBarContainer;

    public PatternChangeBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view lets the following findViewById calls find the tab
        // views.
        inflater.inflate(R.layout.view_pattern_change_bar, this, true);

        alphaButton = findViewById(R.id.alpha);
        sizeButton = findViewById(R.id.size);
        rotateButton = findViewById(R.id.rotate);
        marginButton = findViewById(R.id.margin);

        alphaIcon = (ImageView) findViewById(R.id.iv_alpha);
        sizeIcon = (ImageView) findViewById(R.id.iv_size);
        rotateIcon = (ImageView) findViewById(R.id.iv_rotate);
        marginIcon = (ImageView) findViewById(R.id.iv_margin);

        alphaLabel = (TextView) findViewById(R.id.tv_alpha);
        sizeLabel = (TextView) findViewById(R.id.tv_size);
        rotateLabel = (TextView) findViewById(R.id.tv_rotate);
        marginLabel = (TextView) findViewById(R.id.tv_margin);

        // alpha tab is selected initially
        alphaIcon.setImageResource(R.mipmap.img_pattern_alpha_check);
        // Only the alpha tab is styled here. The other icons and label alphas start as the layout
        // defines them until the first tap.
        alphaLabel.setAlpha(1f);
        alphaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedTab is written before showadjust runs, so anything showadjust reads from
                // it already sees the new tab. bgClick must have been set through setBgclick,
                // because it is called without a null check.
                selectedTab = 0;
                bgClick.showadjust();
                // Each handler resets all four icons and labels, not just the old and new tab, so
                // the bar ends in the same state whatever was highlighted before.
                alphaIcon.setImageResource(R.mipmap.img_pattern_alpha_check);
                sizeIcon.setImageResource(R.mipmap.img_pattern_imgsize);
                rotateIcon.setImageResource(R.mipmap.img_pattern_rotate);
                marginIcon.setImageResource(R.mipmap.img_pattern_marginsize);
                alphaLabel.setAlpha(1f);
                sizeLabel.setAlpha(0.3f);
                marginLabel.setAlpha(0.3f);
                rotateLabel.setAlpha(0.3f);
            }
        });
        sizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same sequence as the alpha tab, for index 1.
                selectedTab = 1;
                bgClick.showadjust();
                alphaIcon.setImageResource(R.mipmap.img_pattern_alpha);
                sizeIcon.setImageResource(R.mipmap.img_pattern_imgsize_check);
                rotateIcon.setImageResource(R.mipmap.img_pattern_rotate);
                marginIcon.setImageResource(R.mipmap.img_pattern_marginsize);
                alphaLabel.setAlpha(0.3f);
                sizeLabel.setAlpha(1f);
                marginLabel.setAlpha(0.3f);
                rotateLabel.setAlpha(0.3f);
            }
        });
        rotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 2;
                bgClick.showadjust();
                alphaIcon.setImageResource(R.mipmap.img_pattern_alpha);
                sizeIcon.setImageResource(R.mipmap.img_pattern_imgsize);
                rotateIcon.setImageResource(R.mipmap.img_pattern_rotate_check);
                marginIcon.setImageResource(R.mipmap.img_pattern_marginsize);
                alphaLabel.setAlpha(0.3f);
                sizeLabel.setAlpha(0.3f);
                marginLabel.setAlpha(0.3f);
                rotateLabel.setAlpha(1f);
            }
        });
        marginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 3;
                bgClick.showadjust();
                alphaIcon.setImageResource(R.mipmap.img_pattern_alpha);
                sizeIcon.setImageResource(R.mipmap.img_pattern_imgsize);
                rotateIcon.setImageResource(R.mipmap.img_pattern_rotate);
                marginIcon.setImageResource(R.mipmap.img_pattern_marginsize_check);
                alphaLabel.setAlpha(0.3f);
                sizeLabel.setAlpha(0.3f);
                marginLabel.setAlpha(1f);
                rotateLabel.setAlpha(0.3f);
            }
        });
        seekBarContainer = (RelativeLayout) findViewById(R.id.rl_seckbar);

    }


    /**
     * Listener for tab taps. Pass it before the user can tap a tab.
     */
    public void setBgclick(PatternListener bgClick) {
        this.bgClick = bgClick;
    }
}
