/*
 * Reports a click on a list item together with the item's position.
 */
package com.alsarex.businesscenter.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int position);
}
