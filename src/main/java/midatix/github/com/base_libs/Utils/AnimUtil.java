package midatix.github.com.base_libs.Utils;

import android.view.View;

/**
 * Small attention animation: the view grows a little and settles back.
 */
public class AnimUtil {

    public static void animate(View view) {
        if (view == null) return;
        view.animate().cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
            }
        }).start();
    }
}
