package midatix.github.com.base_libs.Utils;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The editor's panel animations: panels and bars slide in from the bottom and out to it; a hint
 * card fades in.
 */
public class AnimUtils {

    static final long DURATION = 200;

    public static void startAlertAnimation(View view) {
        if (view == null) return;
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(DURATION);
        view.startAnimation(fade);
    }

    /** Gives a panel's parent its height and slides it in: the panel in it shows. */
    public static void setLayoutHeight(View view, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) return;
        params.height = height;
        view.setLayoutParams(params);
        if (view.getVisibility() != View.VISIBLE) showFromBottom(view, null);
    }

    private static Animation showFromBottom(View view, Handler handler) {
        if (view == null) return null;
        view.setVisibility(View.VISIBLE);
        TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(DURATION);
        view.startAnimation(in);
        return in;
    }

    /** Slides a panel in from below and shows it. */
    public static Animation showPanel(View view, Handler handler) {
        return showFromBottom(view, handler);
    }

    /** Slides a panel out downwards; it is gone once the slide is over. */
    public static void hidePanel(final View view, Handler handler) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        out.setDuration(DURATION);
        view.startAnimation(out);
        Runnable gone = new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        };
        if (handler != null) handler.postDelayed(gone, DURATION);
        else gone.run();
    }
}
