/*
 * Runs a two-step chain of results. The add button starts a gallery pick; a picked image URI goes
 * to NewCutoutActivity, and each cutout result's file path is added to paths and shown as a
 * thumbnail in the list. Done returns paths with RESULT_OK. The on-screen back button and system
 * back both go through onBackPressed and return an empty list with RESULT_CANCELED. The paths live
 * only in this activity instance.
 */
package midatix.github.com.diy_sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import midatix.github.com.base_libs.activity.BaseActivity;

/**
 * The DIY sticker screen: each "new sticker" picks a photo and cuts it out in NewCutoutActivity;
 * the stickers made show in a list. Done returns their file paths under "data"; back returns an
 * empty list.
 */
public class NewDiystickerActivity extends BaseActivity {
    /**
     * Request code of the gallery pick; onActivityResult uses it to tell that reply apart from the
     * cutout's.
     */
    public static final int REQUEST_PICK = 10;

    /**
     * File paths of the cutouts made so far, in order; this list is what done returns.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_activity_diysticker);
        list = findViewById(R.id.diy_list);
        findViewById(R.id.diy_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK);
            }
        });
        findViewById(R.id.diy_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(RESULT_OK, paths);
            }
        });
        findViewById(R.id.diy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the button and system back behave the same.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, because finishWith calls finish itself.
        finishWith(RESULT_CANCELED, new ArrayList<String>());
    }

    private void finishWith(int resultCode, ArrayList<String> result) {
        Intent intent = new Intent();
        // The caller always finds a string list under "data", and it is empty on cancel.
        intent.putStringArrayListExtra("data", result);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, does nothing.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            Intent cut = new Intent(this, NewCutoutActivity.class);
            // The URI is passed as a string extra along with the DIY type name.
            cut.putExtra("uri", uri.toString());
            cut.putExtra("type", NewCutoutActivity.DIY.DIY.name());
            startActivityForResult(cut, NewCutoutActivity.REQUESETIMG);
        } else if (requestCode == NewCutoutActivity.REQUESETIMG && resultCode == NewCutoutActivity.REQUESETIMG
                && data != null && data.getStringExtra("data") != null) {
            String path = data.getStringExtra("data");
            // Each accepted cutout adds one path; duplicate paths are kept.
            paths.add(path);
            ImageView item = new ImageView(this);
            // A 96 dp square, e.g. 192 px at density 2.
            int size = (int) (96 * getResources().getDisplayMetrics().density);
            item.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            item.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Decodes the whole file, and FIT_CENTER scales the bitmap down to fit the thumbnail.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            item.setImageBitmap(bitmap);
            list.addView(item);
        }
    }
}
