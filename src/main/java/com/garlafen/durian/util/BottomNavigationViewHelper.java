/*
 * Resizes the icons of a BottomNavigationView by walking its menu view's item views and rewriting
 * each icon's layout params. Each icon gets the given height, a wrap_content width and a top
 * margin read from the dp_10 dimension resource.
 */
package com.garlafen.durian.util;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.garlafen.durian.R;

public class BottomNavigationViewHelper {
    public static void setImageSize(BottomNavigationView bottomNavigationView, int imageWidth, int imageHeight) {
        // Relies on the menu view being the first child of the navigation view.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        try {
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
                ImageView icon = itemView.findViewById(R.id.icon);

                icon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                icon.getLayoutParams().height = imageHeight;

                ((FrameLayout.LayoutParams) icon.getLayoutParams()).topMargin = bottomNavigationView.getResources().getDimensionPixelSize(R.dimen.dp_10);

            }
        } catch (Exception e) {
            // Any failure, such as a missing icon or a different layout params type, is only
            // printed, and items handled before it keep their changes.
            e.printStackTrace();
        }
    }
}
