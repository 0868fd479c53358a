package com.example.module_setting;

import android.view.View;

/**
 * Click on a settings row; position carries the row's MenuItem id.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
