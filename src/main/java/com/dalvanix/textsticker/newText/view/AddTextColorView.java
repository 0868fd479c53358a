/*
 * A RelativeLayout panel for picking text sticker colours in four modes: text (solid colours plus
 * pattern and gradient presets), background (solid colours plus asset textures), outline (colours
 * plus a size bar) and shadow (colours plus four bars). A pick is kept as the visible flag on a
 * TextStyle item, the adapter is notified so the mark redraws, and the choice goes to the
 * ColorItemListener. That listener is called without a null check, so setOnColorItemClick must run
 * before any item click or bar change. The mode field decides which value the shared seekBar
 * reports and which saved value it shows when a radio button swaps the adapters of the two
 * RecyclerViews.
 */
package com.dalvanix.textsticker.newText.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LinearGradient;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.debug.log.Logger;
import com.dalvanix.textsticker.R;
import com.dalvanix.textsticker.newText.adapter.ColorAdapter;
import com.dalvanix.textsticker.newText.style.TextStyle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Colour lists are built and listeners bound during construction, so every list and adapter exists
 * as soon as a constructor returns.
 */
public class AddTextColorView extends RelativeLayout {

    /**
     * Mode ids compared against mode; the shared seekBar listener acts for text, background and
     * outline, and does nothing in shadow mode.
     */
    public static int MODE_TEXT = 1;
    public static int MODE_BG = 2;
    public static int MODE_OUTLINE = 3;
    public static int MODE_SHADOW = 4;
    public AddTextSeekBarView shadowColorBar;
    public AddTextSeekBarView shadowDirectionBar;
    public AddTextSeekBarView shadowAngleBar;

    private RadioButton bgRadio;
    private RadioButton outlineRadio;
    private RadioButton shadowRadio;
    private TextView title1;
    private TextView title2;
    private RecyclerView colorList;
    private RecyclerView colorList2;
    private ColorItemListener colorItemListener;
    public RadioButton textRadio;
    /**
     * One bar shared by three modes: it means opacity in text and background mode and outline size
     * in outline mode.
     */
    public AddTextSeekBarView seekBar;
    public List<TextStyle> textColors;
    public List<TextStyle> bgColors;
    public List<TextStyle> outlineColors;
    public List<TextStyle> shadowColors;
    public List<TextStyle> bgTextures;
    public ColorAdapter textAdapter;
    public ColorAdapter gradientAdapter;
    public List<TextStyle> gradientItems;
    public ColorAdapter bgColorAdapter;
    public ColorAdapter bgTextureAdapter;
    public ColorAdapter outlineAdapter;
    public ColorAdapter shadowAdapter;
    public LinearLayout shadowMenu;
    public AddTextSeekBarView shadowSizeBar;
    /**
     * 51 colour resource ids. Each becomes one TextStyle in textColors, and one in each of the
     * other three solid lists after their leading item.
     */
    private int[] presetColors = {R.color.Affffff, R.color.Abbbbbb,
            R.color.A4e4e4e, R.color.A212121,
            R.color.A000000, R.color.Afed8cd,
            R.color.Af8aa9d, R.color.Aed5c61,
            R.color.Acb3244, R.color.Acd181f,
            R.color.Afe0000, R.color.Afef0c9,
            R.color.Afde372, R.color.Af1af59,
            R.color.Afb803d, R.color.Aee3f10,
            R.color.Afff1f1, R.color.Afee1e5,
            R.color.Afda4b8, R.color.Aff68a3,
            R.color.Afa2c77, R.color.Ae7d4e7,
            R.color.Ad2a6d7, R.color.Ab966ae,
            R.color.Aa43b8f, R.color.A65228c,
            R.color.A98d2f8, R.color.A81adea,
            R.color.A2861a8, R.color.A0f2e89,
            R.color.A161982, R.color.Aa5e7f7,
            R.color.A7be3fe, R.color.A00b1cf,
            R.color.A058bc0, R.color.A08457e,
            R.color.Adeefe9, R.color.Ab2d0c4,
            R.color.A4db09e, R.color.A20897b,
            R.color.A0e664e, R.color.Ad2e4a6,
            R.color.Aaace88, R.color.Aa4af39,
            R.color.A6e822b, R.color.A366231,
            R.color.Ae4d8c0, R.color.Ad5c391,
            R.color.Aa3815b, R.color.A73472c,
            R.color.A3e3129};

    /**
     * Two hex colours per entry, 30 entries. They are added after the pattern entries, so the
     * first pair sits at gradient position 5 and the last at 34.
     */
    private String[][] gradientPairs = {
            {"#724BCA", "#FFAEE8"},
            {"#FFF4C8", "#FFA8FF"},
            {"#FA709A", "#FEE140"},
            {"#A5C0EE", "#FBC5EC"},
            {"#93BCFF", "#C5FFFA"},
            {"#A6C0FE", "#F68084"},
            {"#F7CE68", "#FBAB7E"},//橙黄
            {"#D1FDFF", "#FDDB92"},
            {"#FFFB92", "#93FFC4"},
            {"#C856FF", "#FF61A4"},
            {"#C7EAFD", "#E8198B"},
            {"#FFA9A9", "#3B41C5"},
            {"#EDFFEC", "#A5EAD9"},
            {"#92FE9D", "#00C9FF"},
            {"#FF4D1B", "#FFF42A"},
            {"#21D4FD", "#B721FF"},
            {"#FFF1EB", "#ACE0F9"},//蓝白

            {"#F794A4", "#FDD6BD"},
            {"#24D292", "#D558C8"},
            {"#B3FFAB", "#12FFF7"},
            {"#FE4A7D", "#FFC898"},
            {"#50CC7F", "#F5D100"},
            {"#C9FFBF", "#FFAFBD"},

            {"#FFB500", "#F628CA"},
            {"#6713D2", "#CC208E"},
            {"#00DBDE", "#FC00FF"},
            {"#FBFCDB", "#E9DEFA"},
            {"#AABBC8", "#6791A0"},

            {"#FA8EAB", "#FA8EAB"},//纯色
            {"#FFA8A8", "#CA3169"}
    };

    /**
     * Rows have two, three or nine colours; row i is paired with patternIcons[i], so both arrays
     * need the same number of rows (five here).
     */
    public String[][] patternColors = {
            {"#FFE0AC", "#FFACB7", "#6886C5"},
            {"#A9EEE6", "#FEFAEC", "#F9A1BC"},
            {"#1C1D1E", "#E7D5B9"},
            {"#FF5858", "#303841"},
            {"#FD4A4A", "#4E72F4", "#78FF56", "#FF8F4A", "#65DAE9", "#F35CDC", "#F5D552", "#FD4A4A", "#4E72F4"}
    };

    public int[] patternIcons = {R.drawable.jump_color_2, R.drawable.jump_color_3,
            R.drawable.jump_color_4, R.drawable.jump_color_5,
            R.drawable.jump_color_1};

    /**
     * Saved per mode so the shared bar can show the right value again when its mode's radio button
     * is clicked; written only by the seekBar listener and resetState.
     */
    public int textOpacity = 100;
    public int bgOpacity = 100;
    public int outlineSize = 70;
    /**
     * Read only by the shared seekBar listener; set by the radio handlers, selectTextMode and
     * resetState.
     */
    private int mode = MODE_TEXT;
    /**
     * Set to the clicked outline position and to -1 by resetState; nothing else in this class
     * reads it.
     */
    public int selectedIndex = 0;


    /**
     * Unlike the attribute constructor, this one does not enable the shared bar after setup.
     */
    public AddTextColorView(Context context) {
        super(context);
        initViews(context);
    }

    public AddTextColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        seekBar.setEnable(true);
    }

    /**
     * Inflates the layout into this view, looks up the child views, then sets bar ranges and
     * starting values. The lookups must come before initColorLists and bindListeners, which use
     * colorList, colorList2 and the bars.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.text_color_view, this);

        textRadio = findViewById(R.id.addtext_color_text);
        bgRadio = findViewById(R.id.addtext_color_bg);
        outlineRadio = findViewById(R.id.addtext_color_out);
        shadowRadio = findViewById(R.id.addtext_color_shadow);
        title1 = findViewById(R.id.add_text_title_1);
        title2 = findViewById(R.id.add_text_title_2);
        colorList = findViewById(R.id.add_text_color_list);
        colorList2 = findViewById(R.id.add_text_color_list_2);
        seekBar = findViewById(R.id.add_text_seekbar);
        shadowSizeBar = findViewById(R.id.text_adjust_shadow_size);
        shadowColorBar = findViewById(R.id.text_adjust_shadow_color);
        shadowDirectionBar = findViewById(R.id.text_adjust_shadow_direction);
        shadowAngleBar = findViewById(R.id.text_adjust_shadow_angle);
        shadowMenu = findViewById(R.id.shadow_menu);
        seekBar.setSeekbarMax(100);
        seekBar.setProgress(textOpacity);
        textRadio.setChecked(true);
        shadowMenu.setVisibility(GONE);
        seekBar.setIcon(R.drawable.opacity_select);
        shadowSizeBar.setIcon(R.drawable.text_shadow_size);
        shadowDirectionBar.setIcon(R.drawable.text_shadow_direction);
        shadowColorBar.setIcon(R.drawable.opacity_select);
        shadowAngleBar.setIcon(R.drawable.text_shadow_angle);
        shadowSizeBar.setSeekbarMax(100);
        shadowSizeBar.setProgress(20);
        shadowDirectionBar.setSeekbarMax(100);
        shadowDirectionBar.setProgress(20);
        // The angle bar runs 0 to 360, the other three 0 to 100; starting values are size 20,
        // direction 20, angle 40 and shadow opacity 100.
        shadowAngleBar.setSeekbarMax(360);
        shadowAngleBar.setProgress(40);
        shadowColorBar.setSeekbarMax(100);
        shadowColorBar.setProgress(100);

        initColorLists();
        bindListeners();

    }

    /**
     * 初始化颜色列表
     */
    private void initColorLists() {
        // textColors has no leading placeholder, so position i here is presetColors[i]; the
        // background, outline and shadow lists are one position further on.
        textColors = new ArrayList<>();
        for (int c :
                presetColors) {
            textColors.add(new TextStyle(c, false));
        }
        textAdapter = new com.dalvanix.textsticker.newText.adapter.ColorAdapter(getContext(), textColors);// 适配器

        LinearLayoutManager manager = new LinearLayoutManager(getContext());// 线性布局
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);// 水平
        colorList.setLayoutManager(manager);// 使用线性布局
        colorList.setAdapter(textAdapter);

        //pattern
        //第二个颜色选项 - 数组型
        gradientItems = new ArrayList<>();
        // Patterns fill gradient positions 0 to 4. Each differs from a gradient pair only in the
        // third constructor argument and in carrying a decoded icon bitmap.
        for (int i = 0; i < patternColors.length; i++) {
            TextStyle patternStyle = new TextStyle(false, true, true, patternColors[i], 1);
            patternStyle.bitmap = BitmapFactory.decodeResource(getResources(), patternIcons[i]);
            gradientItems.add(patternStyle);
        }
        for (String[] gp : gradientPairs) {
            gradientItems.add(new TextStyle(false, true, false, gp, 1));
        }

        gradientAdapter = new com.dalvanix.textsticker.newText.adapter.ColorAdapter(getContext(), gradientItems);

        LinearLayoutManager manager2 = new LinearLayoutManager(getContext());
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorList2.setLayoutManager(manager2);
        colorList2.setAdapter(gradientAdapter);


        bgColors = new ArrayList<>();
        // Placeholder at position 0, ahead of the 51 presets, so background position i for i of at
        // least 1 is presetColors[i - 1]. hasCheckedColor ignores position 0, so picking it leaves
        // the opacity bar disabled.
        bgColors.add(new TextStyle(-1, false));
        for (int c :
                presetColors) {
            bgColors.add(new TextStyle(c, false));
        }

        bgColorAdapter = new com.dalvanix.textsticker.newText.adapter.ColorAdapter(getContext(), bgColors);

        bgTextures = new ArrayList<>();
        try {
            AssetManager manager1 = getContext().getAssets();
            // The listing is used only for its length; files are opened as 1.jpg, 2.jpg and so on.
            // With three entries the paths are text/bg_texture/1.jpg to 3.jpg, whatever the listed
            // names are.
            String[] bgs = manager1.list("text/bg_texture");
            for (int i = 0; i < bgs.length; i++) {
                String path = "text/bg_texture/" + (i + 1) + ".jpg";
                InputStream in = manager1.open(path);
                Bitmap texture = BitmapFactory.decodeStream(in);
                in.close();
                // The asset path goes into the style with the decoded bitmap; the texture click
                // handler later passes the item's bitmap and text to setBgTexture.
                TextStyle bgStyle = new TextStyle(false, texture, true, path);
                bgTextures.add(bgStyle);
            }
            bgTextureAdapter = new com.dalvanix.textsticker.newText.adapter.ColorAdapter(getContext(), bgTextures);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Outline and shadow lists use the same layout as bgColors: placeholder at 0, then the 51
        // presets.
        outlineColors = new ArrayList<>();
        outlineColors.add(new TextStyle(-1, false));
        for (int c :
                presetColors) {
            outlineColors.add(new TextStyle(c, false));
        }
        outlineAdapter = new com.dalvanix.textsticker.newText.adapter.ColorAdapter(getContext(), outlineColors);

        shadowColors = new ArrayList<>();
        shadowColors.add(new TextStyle(-1, false));
        for (int c :
                presetColors) {
            shadowColors.add(new TextStyle(c, false));
        }
        shadowAdapter = new com.dalvanix.textsticker.newText.adapter.ColorAdapter(getContext(), shadowColors);

    }

    private void bindListeners() {
        //单色
        textAdapter.setOnItemClickListener(new com.dalvanix.textsticker.newText.adapter.ColorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int i) {
                Logger.log(" i  = " + i);
                selectTextColor(i);
                seekBar.setEnable(true);
            }
        });
        // A solid background colour and a texture exclude each other, so marks are cleared in both
        // lists and both adapters are refreshed. Picking position 0 disables the bar; picking
        // position 3 enables it.
        bgColorAdapter.setOnItemClickListener(new com.dalvanix.textsticker.newText.adapter.ColorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int i) {
                for (TextStyle s : bgColors) {
                    s.visible = false;
                }
                for (TextStyle t : bgTextures) {
                    t.visible = false;
                }
                TextStyle s = bgColors.get(i);
                s.visible = true;
                colorItemListener.setBgColor(s.index, i);
                bgColorAdapter.notifyDataSetChanged();
                bgTextureAdapter.notifyDataSetChanged();
                seekBar.setEnable(hasCheckedColor(bgColors));
            }
        });
        // The bar sets outline size, so it stays disabled while only the position-0 placeholder is
        // marked.
        outlineAdapter.setOnItemClickListener(new com.dalvanix.textsticker.newText.adapter.ColorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int i) {
                selectedIndex = i;
                for (TextStyle s : outlineColors) {
                    s.visible = false;
                }
                TextStyle s = outlineColors.get(i);
                s.visible = true;
                colorItemListener.setOutlineColor(s.index, i);
                outlineAdapter.notifyDataSetChanged();
                seekBar.setEnable(hasCheckedColor(outlineColors));
            }
        });

        //渐变
        gradientAdapter.setOnItemClickListener(new com.dalvanix.textsticker.newText.adapter.ColorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int i) {
                selectGradient(i);
                seekBar.setEnable(true);
            }
        });

        // Unlike solid colours, every texture enables the bar, including position 0.
        bgTextureAdapter.setOnItemClickListener(new com.dalvanix.textsticker.newText.adapter.ColorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int i) {
                for (TextStyle s : bgColors) {
                    s.visible = false;
                }
                for (TextStyle t : bgTextures) {
                    t.visible = false;
                }
                TextStyle s = bgTextures.get(i);
                s.visible = true;
                colorItemListener.setBgTexture(s.bitmap, i, s.text);
                bgColorAdapter.notifyDataSetChanged();
                bgTextureAdapter.notifyDataSetChanged();
                seekBar.setEnable(true);
            }
        });
        //设置透明度
        seekBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onValueChanged(int value) {
                if (mode == MODE_TEXT) {
                    colorItemListener.setTextOpacity(value);
                    textOpacity = value;
                } else if (mode == MODE_BG) {
                    colorItemListener.setBgOpacity(value);
                    bgOpacity = value;
                } else if (mode == MODE_OUTLINE) {
                    colorItemListener.setOutlineSize(value);
                    outlineSize = value;
                }
            }
        });

        // Restores the views that shadow and outline mode hide, points both lists back at the text
        // and gradient adapters and shows the saved text opacity.
        textRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setVisibility(VISIBLE);
                title1.setVisibility(VISIBLE);
                colorList.setVisibility(VISIBLE);
                seekBar.setIcon(R.drawable.opacity_select);
                mode = MODE_TEXT;
                title1.setText(R.string.adjust_color);//选中文字的色
                title2.setText(R.string.gradient);
                seekBar.setProgress(textOpacity);
                colorList.setAdapter(textAdapter);
                colorList2.setAdapter(gradientAdapter);
                colorList2.setVisibility(VISIBLE);
                title2.setVisibility(VISIBLE);
                shadowMenu.setVisibility(GONE);

                seekBar.setEnable(true);
            }
        });

        bgRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setVisibility(VISIBLE);
                title1.setVisibility(VISIBLE);
                colorList.setVisibility(VISIBLE);
                seekBar.setIcon(R.drawable.opacity_select);
                mode = MODE_BG;
                title1.setText(R.string.adjust_color);
                title2.setText(R.string.bottom_14pattern);
                title2.setVisibility(VISIBLE);
                colorList2.setVisibility(VISIBLE);

                seekBar.setProgress(bgOpacity);
                colorList.setAdapter(bgColorAdapter);
                colorList2.setAdapter(bgTextureAdapter);
                shadowMenu.setVisibility(GONE);

                // The bar is enabled if a background colour past position 0 is marked, or if any
                // background texture is marked. Otherwise it is disabled.
                boolean hasCheckColor = hasCheckedColor(bgColors);
                if (hasCheckColor) {
                    seekBar.setEnable(true);
                    return;
                }
                // hasCheckedColor skips position 0, so the first texture is checked on its own
                // here.
                boolean hasCheckPattern = hasCheckedColor(bgTextures) || (!bgTextures.isEmpty() && bgTextures.get(0).visible);
                if (hasCheckPattern) {
                    seekBar.setEnable(true);
                    return;
                }
                if (hasCheckColor || hasCheckPattern) {
                    return;
                }
                seekBar.setEnable(false);
            }
        });

        // Hides the shared bar and both titles and shows the shadow menu; its four bars are
        // enabled only while a shadow colour past position 0 is marked.
        shadowRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setVisibility(GONE);
                title2.setVisibility(GONE);
                colorList2.setVisibility(GONE);
                title1.setText(R.string.adjust_color);
                title1.setVisibility(GONE);
                colorList.setVisibility(VISIBLE);
                colorList.setAdapter(shadowAdapter);
                mode = MODE_SHADOW;
                shadowMenu.setVisibility(VISIBLE);
                updateShadowControls();
            }
        });

        //阴影颜色
        shadowAdapter.setOnItemClickListener(new com.dalvanix.textsticker.newText.adapter.ColorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int i) {
                // The listener is called before the early return, so clicking an already marked
                // colour still reports it. The position is passed first here, the reverse of the
                // other colour callbacks.
                colorItemListener.setShadowColor(i, shadowColors.get(i).index);
                TextStyle s = shadowColors.get(i);
                if (s.visible) {
                    return;
                }
                for (TextStyle ts : shadowColors) {
                    ts.visible = false;
                }
                // Position 0 clears every mark and stays unmarked, which disables the four shadow
                // bars through updateShadowControls.
                if (i != 0)
                    s.visible = true;
                shadowAdapter.notifyDataSetChanged();
                updateShadowControls();
            }
        });

        // Outline mode hides the second list, shows the saved outline size and enables the bar
        // only if an outline colour past position 0 is marked.
        outlineRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setVisibility(VISIBLE);
                title1.setVisibility(VISIBLE);
                colorList.setVisibility(VISIBLE);

                seekBar.setIcon(R.drawable.add_text_size);
                mode = MODE_OUTLINE;
                title2.setVisibility(GONE);
                colorList2.setVisibility(GONE);

                seekBar.setProgress(outlineSize);
                colorList.setAdapter(outlineAdapter);
                shadowMenu.setVisibility(GONE);
                boolean flag = hasCheckedColor(outlineColors);
                seekBar.setEnable(flag);
            }
        });

        shadowAngleBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onValueChanged(int value) {
                colorItemListener.setShadowAngle(value);
            }
        });

        shadowColorBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onValueChanged(int progress) {
                colorItemListener.setShadowAlpha(progress);
            }
        });

        shadowDirectionBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onValueChanged(int progress) {
                colorItemListener.setShadowDirection(progress);
            }
        });

        shadowSizeBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onValueChanged(int progress) {
                // A value of 0 is not passed on, so the smallest shadow size the listener sees is
                // 1.
                if (progress < 1) return;
                colorItemListener.setShadowSize(progress);
            }
        });
    }

    /**
     * Pattern items (wrapped) ignore a second click; a new pick resets every item's spacing to 1
     * and sends the preset colours. Plain gradients send spacing, colours and gradient. A second
     * click on the marked gradient only changes its direction and returns early, leaving the marks
     * as they are.
     */
    private void selectGradient(int i) {
        TextStyle selected = gradientItems.get(i);

        if (selected.wrapped) {
            if (selected.visible) {
                return;
            }
            for (TextStyle style : gradientItems) {
                style.spacing = 1;
            }
            colorItemListener.setGradientPreset(selected.lines, i);
        } else {
            if (selected.visible) {
                // 再次点击已选中的渐变时切换方向
                int spacing = selected.spacing;
                spacing++;
                spacing = spacing == 4 ? 0 : spacing;
                selected.spacing = spacing;
                gradientAdapter.notifyDataSetChanged();
                // The call is posted to colorList2's message queue, so the listener runs after
                // this click handler and the adapter notification have returned.
                colorList2.post(new Runnable() {
                    @Override
                    public void run() {
                        colorItemListener.setGradientColor(selected.spacing, selected.lines, selected.gradient, i);
                    }
                });
                return;
            } else {
                colorItemListener.setGradientColor(selected.spacing, selected.lines, selected.gradient, i);
            }
        }
        //重置颜色可见性
        for (TextStyle s : gradientItems) {
            s.visible = false;
        }
        for (TextStyle s : textColors) {
            s.visible = false;
        }
        selected.visible = true;
        gradientAdapter.notifyDataSetChanged();
        textAdapter.notifyDataSetChanged();

    }

    /**
     * Clicking the marked colour does nothing. A new pick clears gradient marks and sets every
     * gradient item's spacing back to 1, so the next gradient pick starts from direction 1.
     */
    private void selectTextColor(int i) {
        TextStyle selected = textColors.get(i);
        if (selected.visible) {
            return;
        }
        for (TextStyle s : textColors) {
            s.visible = false;
        }
        for (TextStyle s : gradientItems) {
            s.visible = false;
            s.spacing = 1;
        }
        selected.visible = true;
        colorItemListener.setTextColor(selected.index, i);
        textAdapter.notifyDataSetChanged();
        gradientAdapter.notifyDataSetChanged();
    }


    public void setOnColorItemClick(ColorItemListener listener) {
        this.colorItemListener = listener;
    }

    /**
     * Switches to text mode like the text radio handler, but with a different bar icon. It does
     * not change the visibility of the bar, the first title, the first list or the shadow menu.
     */
    public void selectTextMode() {
        Logger.log("checkText");
        textRadio.setChecked(true);
        seekBar.setIcon(R.drawable.add_text_trans);
        mode = MODE_TEXT;
        title1.setText(R.string.adjust_color);
        title2.setText(R.string.gradient);
        seekBar.setProgress(textOpacity);
        colorList.setAdapter(textAdapter);
        colorList2.setAdapter(gradientAdapter);
        colorList2.setVisibility(VISIBLE);
    }

    /**
     * Clears the marks of every list, shadow colours included, so the selected sticker's own
     * choices can be marked afresh.
     */
    public void clearSelection() {
        // Only the flags change; no adapter is notified here, so the lists show the cleared marks
        // only after their next refresh.
        for (List<TextStyle> list : new List[]{textColors, gradientItems, bgColors, bgTextures, outlineColors, shadowColors}) {
            for (TextStyle s : list) {
                s.visible = false;
            }
        }
    }

    /**
     * Returns the panel to text mode with no marks in the text, gradient, outline or background
     * lists, and restores the default opacities and outline size. Shadow colour marks and the
     * shadow bars are left as they are.
     */
    public void resetState() {
        for (TextStyle s : textColors) {
            s.visible = false;
        }
        textAdapter.notifyDataSetChanged();
        for (TextStyle s : gradientItems) {
            s.visible = false;
            // Gradient spacing goes back to 0 here, whereas selectTextColor and pattern picks set
            // it to 1.
            s.spacing = 0;
        }
        gradientAdapter.notifyDataSetChanged();
        textRadio.setChecked(true);
        mode = MODE_TEXT;
        seekBar.setIcon(R.drawable.opacity_select);
        // Matches the initial 100 and the bar max of 100 set in initViews.
        textOpacity = 100;
        outlineSize = 70;
        bgOpacity = 100;
        seekBar.setProgress(100);
        for (TextStyle s : outlineColors) {
            s.visible = false;
        }
        outlineAdapter.notifyDataSetChanged();
        for (TextStyle s : bgColors) {
            s.visible = false;
        }
        bgColorAdapter.notifyDataSetChanged();
        for (TextStyle s : bgTextures) {
            s.visible = false;
        }
        bgTextureAdapter.notifyDataSetChanged();
        colorList.setAdapter(textAdapter);
        colorList2.setAdapter(gradientAdapter);
        title2.setText(R.string.gradient);
        title2.setVisibility(VISIBLE);
        title1.setVisibility(VISIBLE);
        seekBar.setVisibility(VISIBLE);
        seekBar.setEnable(true);
        shadowMenu.setVisibility(GONE);
        colorList.setVisibility(VISIBLE);
        colorList2.setVisibility(VISIBLE);
        // -1 stands for no outline position; the field starts at 0.
        selectedIndex = -1;
    }

    /**
     * For setTextColor, setOutlineColor and setBgColor this class passes the item's index first
     * and the list position second, whatever the parameter names say. setShadowColor gets the
     * position first.
     */
    public interface ColorItemListener {
        void setTextColor(int index, int colorId);

        void setGradientColor(int i, String[] colors, LinearGradient linearGradient, int position);

        void setGradientPreset(String[] colors, int position);

        void setTextOpacity(int progress);

        void setOutlineColor(int index, int colorId);

        void setOutlineSize(int progress);

        void setBgColor(int colorId, int position);

        void setBgTexture(Bitmap bgTexture, int position, String t);

        void setBgOpacity(int progress);

        void setShadowColor(int position, int index);

        void setShadowAngle(int progress);

        void setShadowAlpha(int progress);

        void setShadowDirection(int progress);

        void setShadowSize(int progress);
    }


    // 不计第一项
    private boolean hasCheckedColor(List<TextStyle> colors) {
        // Scans the whole list and reports whether any item not at position 0 is marked. With only
        // the placeholder marked the result is false; with position 3 marked it is true.
        boolean hasChecked = false;
        for (TextStyle n : colors) {
            if (colors.indexOf(n) != 0 && n.visible) {
                hasChecked = true;
            }
        }
        return hasChecked;
    }

    /**
     * All four bars follow one rule: usable only while a shadow colour other than the position-0
     * placeholder is marked.
     */
    private void updateShadowControls() {
        shadowColorBar.setEnable(hasCheckedColor(shadowColors));//透明
        shadowDirectionBar.setEnable(hasCheckedColor(shadowColors));
        shadowAngleBar.setEnable(hasCheckedColor(shadowColors));
        shadowSizeBar.setEnable(hasCheckedColor(shadowColors));//模糊
    }

}
