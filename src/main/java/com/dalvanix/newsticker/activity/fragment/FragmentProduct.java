package com.dalvanix.newsticker.activity.fragment;

import androidx.fragment.app.Fragment;

/**
 * A page of the sticker picker (StickerActivity keeps an array of them).
 */
public class FragmentProduct extends Fragment {
}
