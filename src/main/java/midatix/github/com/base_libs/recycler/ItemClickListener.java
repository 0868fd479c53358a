package midatix.github.com.base_libs.recycler;

import android.view.View;

/**
 * Interface for defining a custom clicklistener for RecyclerViews.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
