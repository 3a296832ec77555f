/*
 * Caches one cart row's count, name, price and stock texts, its plus and minus buttons, picture,
 * delete button and container. It also holds the adapter whose context, items and listener the
 * click listener uses.
 */
package com.seldanix.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ShopCartHolder {
    TextView countView, nameView, priceView, stockView;
    Button addButton, reduceButton;
    ImageView pictureView;
    ImageButton deleteButton;
    LinearLayout container;
    final ShopCartAdapter adapter;

    ShopCartHolder(ShopCartAdapter adapter) {
        this.adapter = adapter;
    }
}
