/*
 * A fragment for cutting a sticker with a brush: it copies NewCutoutActivity.oldBit as its
 * background, lets the user paint or erase on a DiyBrushView inside NewBrushLayout, and crops the
 * brush view's result bitmap to a bounding box that grows with each stroke. onCreate reads the
 * arguments, and onViewCreated runs initView and then initButton. initView wires the undo/redo
 * state, the size SeekBar and a one-time pre-draw hook that initialises the layout once its size
 * is known; initButton wires the buttons. Results, cancellation and failures reach the host only
 * through ResultAndErrorListener. The static fields cut, oldBitmap and gridBitmap are shared by
 * all instances and drive the show/hide toggle.
 */
package midatix.github.com.diy_sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.ViewAnimUtil;
import midatix.github.com.diy_sticker.brush.DiyBrushView;
import midatix.github.com.diy_sticker.view.NewBrushLayout;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NewCutBrushFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewCutBrushFragment extends Fragment {
    private static final String KEY_CUTTERSIZE = "key_cuttersize";
    private static final String KEY_ERASER = "key_eraser";
    private static final String KEY_ISPATHNULL = "key_ispathnull";
    private Bitmap bgBitmap;
    private ImageView baseImage;
    private boolean mIsEraser;
    private boolean mIsPathNull;
    /**
     * Crop box as {left, top, right, bottom} in brush-view coordinates. It is widened by the brush
     * view's size callback and clamped to the view bounds when the result is built.
     */
    private float[] cutterSize;
    private DiyBrushView diyBrushView;
    private NewBrushLayout brushlayout;
    private View btn_addfinish;
    private View btn_addok;
    private View brushgo;
    private View brushback;
    public LinearLayout rl_show;
    private ImageView round;
    private SeekBar seekBar;
    /**
     * State of the hide toggle. Because it is static, it carries over from one fragment instance
     * to the next.
     */
    public static boolean cut;
    private ImageView mButtonHidden;
    /**
     * Original brush layer cached by getOldBitmap. It is put back as the brush layer before the
     * result is read and when the toggle switches back.
     */
    public static Bitmap oldBitmap;
    public static Bitmap gridBitmap;
    private RelativeLayout rl_edit;
    private ResultAndErrorListener mListener;

    public NewCutBrushFragment() {
        // Required empty public constructor
    }

    /**
     * The listener is stored in a field, not in the arguments Bundle, so a fragment recreated from
     * its arguments has no listener until setResultAndErrorListener is called again.
     */
    public static NewCutBrushFragment newInstance(float[] cutterSize,
                                                  boolean isEraser,
                                                  boolean ispathNull,
                                                  ResultAndErrorListener listener) {
        NewCutBrushFragment fragment = new NewCutBrushFragment();
        Bundle args = new Bundle();
        args.putFloatArray(KEY_CUTTERSIZE, cutterSize);
        args.putBoolean(KEY_ERASER, isEraser);
        args.putBoolean(KEY_ISPATHNULL, ispathNull);
        fragment.setArguments(args);
        fragment.setResultAndErrorListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the activity's static bitmap there is nothing to edit, so error() is reported
        // and the rest of onCreate is skipped, leaving bgBitmap and cutterSize null. error() only
        // has an effect if a listener is already set.
        if (NewCutoutActivity.oldBit==null){
            error();
            return;
        }
        // A mutable ARGB_8888 copy, so edits to the background do not touch the activity's bitmap.
        bgBitmap = NewCutoutActivity.oldBit.copy(Bitmap.Config.ARGB_8888, true);
        if (getArguments() != null) {
            cutterSize = getArguments().getFloatArray(KEY_CUTTERSIZE);
            mIsEraser = getArguments().getBoolean(KEY_ERASER);
            mIsPathNull = getArguments().getBoolean(KEY_ISPATHNULL);
        }
        if (cutterSize == null) {
            // Default box covering 0,0 to 20,20 until strokes widen it.
            cutterSize = new float[]{0, 0, 20f, 20f};
        }
    }

    private void error() {
        if(mListener!=null){
            mListener.onError();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_cut_brush, container, false);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);// 初始化视图和对象
        initButton();// 初始化按钮点击事件
    }

    private void initView(View view) {
        // 查找视图控件
        mButtonHidden = (ImageView) view.findViewById(R.id.btn_hidden);// 查找隐藏按钮
        brushlayout = (NewBrushLayout) view.findViewById(R.id.brushlayout); //查找笔刷布局
        diyBrushView = brushlayout.getDiyBrushView(); //获取笔刷view
        diyBrushView.setRepeal(new DiyBrushView.RepealListener() {
            @Override
            public void repeal() {
                repealMethod();
            }
        });
        diyBrushView.setCutterSizeChangeListener(new DiyBrushView.CutterSizeChangeListener() {
            @Override
            public void changeSize(float mlastX, float mlastY) {
                // Each reported point widens the box to include it. For example, box {0,0,20,20}
                // and point (50,-5) give {0,-5,50,20}; negative values are clamped to 0 when
                // saving.
                if (mlastX < cutterSize[0]) {
                    cutterSize[0] = mlastX;
                }
                if (mlastY < cutterSize[1]) {
                    cutterSize[1] = mlastY;
                }
                if (mlastX > cutterSize[2]) {
                    cutterSize[2] = mlastX;
                }
                if (mlastY > cutterSize[3]) {
                    cutterSize[3] = mlastY;
                }
            }
        });
        baseImage = brushlayout.getImageView();//查找基准图布局
        rl_edit = (RelativeLayout) view.findViewById(R.id.rl_edit);

        //添加窗口预绘监听器
        rl_edit.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first pass, so brushlayout.init runs once and
                // receives rl_edit's laid-out width and height, which would still be 0 before
                // layout.
                rl_edit.getViewTreeObserver().removeOnPreDrawListener(this);
                brushlayout.init(bgBitmap, rl_edit.getWidth(), rl_edit.getHeight(), mIsPathNull);
                return true;
            }
        });
        brushgo = view.findViewById(R.id.btn_go);//查找向前按钮
        brushback = view.findViewById(R.id.btn_back);//查找后退按钮
        btn_addok = view.findViewById(R.id.btn_addok);// 查找保存按钮
        btn_addfinish = view.findViewById(R.id.btn_addfinish);// 查找完成按钮
        round = (ImageView) view.findViewById(R.id.show_size_real_time);//查找实时显示大小布局
        rl_show = (LinearLayout) view.findViewById(R.id.rl_show);
        seekBar = (SeekBar) view.findViewById(R.id.alpharlpicbar); //查找SeekBar进度条
        seekBar.setProgress(50); //初始化SeekBar进度条状态
        //为SeekBar进度条设置滑动监听事件
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //进度条的位置变化时触发
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Each progress change sets the brush size, shows the size popup with the number
                // and resizes the preview circle through changeBrushSize.
                diyBrushView.setPaintSize(progress);
                rl_show.setVisibility(View.VISIBLE);
                TextView sizetv = (TextView) view.findViewById
                        (R.id.show_size_real_size_tv);
                sizetv.setText(progress + "");
                changeBrushSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }


            //停止拖动后隐藏实时显示
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The popup stays visible for 150ms after the finger lifts before it is hidden.
                seekBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewAnimUtil.hideWithAnim(rl_show);
                        rl_show.setVisibility(View.GONE);
                    }
                }, 150);
            }


        });
        diyBrushView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Applies the eraser flag read from the arguments in onCreate 300ms after the view
                // is set up.
                diyBrushView.setEraser(mIsEraser);
            }
        }, 300);

    }

    //笔管撤销重做显示状态逻辑
    private void repealMethod() {
        // Called from the brush view's repeal callback and after every undo or redo click. Each
        // button is enabled at full opacity only when that step is possible, and otherwise
        // disabled at half opacity.
        boolean undo = diyBrushView.canUndo();
        boolean redo = diyBrushView.canRedo();
        if (undo) {//可回退
            brushback.setClickable(true);
            brushback.setAlpha(1f);
        } else {//不可回退
            brushback.setClickable(false);
            brushback.setAlpha(.5f);
        }
        if (redo) {//可前进
            brushgo.setClickable(true);
            brushgo.setAlpha(1f);
        } else {//不可前进
            brushgo.setClickable(false);
            brushgo.setAlpha(.5f);
        }
    }

    //笔刷大小逻辑变化
    private void changeBrushSize(int progress) {
        // The preview circle is 2 × progress / ratio pixels across; if the ratio were 2.5,
        // progress 50 would give 20 and a 40px circle. The int cast truncates, so a progress below
        // the ratio gives 0, which is raised to 1 to keep the circle visible.
        int size = (int) (progress / NewBrushLayout.getPaintRatio());
        if (size == 0) {
            size = 1;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) round.getLayoutParams();
        layoutParams.width = size * 2;
        layoutParams.height = size * 2;
        round.setLayoutParams(layoutParams);
    }


    private void initButton() {
        mButtonHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHiddenButton();
            }
        });
        btn_addfinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The finish button only reports cancellation; closing the fragment is left to the
                // listener.
                if(mListener!=null){
                    mListener.onCancel();
                }
            }
        });
        brushback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppConfig.tryLockClick()) {
                    return;
                }
                diyBrushView.undo();
                repealMethod();
            }
        });
        brushgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppConfig.tryLockClick()) {
                    return;
                }
                diyBrushView.redo();
                repealMethod();
            }
        });
        btn_addok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickHiddenButton may have set gridBitmap as the brush layer, so the saved
                // original layer is put back before the result is read.
                if (oldBitmap != null) {
                    diyBrushView.setLastBrush(oldBitmap);
                }
                Bitmap cutBitmap = diyBrushView.getResultBitmap();
                //创建裁剪后的图片
                if (cutterSize[0] < 0) {
                    cutterSize[0] = 0;
                }
                if (cutterSize[1] < 0) {
                    cutterSize[1] = 0;
                }
                if (cutterSize[2] > diyBrushView.getWidth()) {
                    cutterSize[2] = diyBrushView.getWidth();
                }
                if (cutterSize[3] > diyBrushView.getHeight()) {
                    cutterSize[3] = diyBrushView.getHeight();
                }
                try {
                    // A box with zero or negative width or height produces no result and no
                    // callback. Any exception from cropping, such as a box outside the result
                    // bitmap, is reported through error().
                    if (cutterSize[2] - cutterSize[0] > 0 && cutterSize[3] - cutterSize[1] > 0) {
                        Bitmap resultBitmap = Bitmap.createBitmap(cutBitmap,
                                (int) cutterSize[0],
                                (int) cutterSize[1],
                                (int) (cutterSize[2] - cutterSize[0]),
                                (int) (cutterSize[3] - cutterSize[1]));
                        if(mListener!=null){
                            mListener.onResult(resultBitmap);
                        }
                    }
                } catch (Exception e) {
                    error();
                }
            }
        });
    }

    ;

    //隐藏按钮的逻辑处理
    private void clickHiddenButton() {
        // When cut is true, the grid is shown as both the base image and the brush layer with the
        // mask hidden. Otherwise the background, the saved brush layer and the mask are restored.
        // The flag then flips and the icon shows the next action.
        if (cut) {
            baseImage.setImageBitmap(gridBitmap);
            diyBrushView.setLastBrush(gridBitmap);
            diyBrushView.setShowMask(false);
        } else {
            baseImage.setImageBitmap(bgBitmap);
            diyBrushView.setLastBrush(oldBitmap);
            diyBrushView.setShowMask(true);
        }
        cut = !cut;
        mButtonHidden.setImageResource(cut ? R.drawable.icon_diy_cut_show : R.drawable.icon_diy_cut_hidden);
    }

    /**
     * 保存笔刷层原图
     */
    public void getOldBitmap() {
        // Only the first call caches the layer. Later calls keep that bitmap, even in a new
        // fragment instance, because the field is static.
        if (oldBitmap == null) {
            oldBitmap = diyBrushView.getLastBrush();//diyBrushView对象原始图像
        }
    }

    /**
     * 获取不透明的小圆点底图
     */
    public void getGridBitmap() {
        // A full-size bitmap tiled with btn_canvas through a REPEAT shader. The brush view must
        // already be laid out, because createBitmap rejects a zero width or height.
        gridBitmap = Bitmap.createBitmap(diyBrushView.getWidth(), diyBrushView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gridBitmap);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_canvas);
        BitmapShader bitmapShader = new BitmapShader(bitmap,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Paint paint = new Paint();
        paint.setShader(bitmapShader);
        canvas.drawPaint(paint);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // brushlayout is null when the view was never created, so release is skipped then.
        if (brushlayout != null) {
            brushlayout.release();
        }
    }

    public void setEraser(boolean isEraser) {
        // Applies the mode immediately and also records it, so mIsEraser matches the brush view;
        // this needs the view to have been created.
        diyBrushView.setEraser(isEraser);
        mIsEraser = isEraser;
    }

    public void setResultAndErrorListener(ResultAndErrorListener listener) {
        mListener=listener;
    }

    public interface ResultAndErrorListener {
        void onResult(Bitmap resultBitmap);
        void onError();
        void onCancel();
    }
}
