/*
 * Changes a view's background while keeping its current padding.
 */
package cl.fendetia.pokemongo.server.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewPaddingCompat {

    public static void setBackgroundResource(View view, int resourceId) {

        // Padding is saved first because setting a background whose drawable has its own padding
        // can replace the view's padding.
        int pBottom = view.getPaddingBottom();
        int pTop = view.getPaddingTop();
        int pRight = view.getPaddingRight();
        int pLeft = view.getPaddingLeft();

        view.setBackgroundResource(resourceId);

        // Restores the saved values so the layout spacing stays as it was before the background
        // change.
        view.setPadding(pLeft, pTop, pRight, pBottom);

    }

    public static void setBackground(View view, Drawable drawable) {

        int pLeft = view.getPaddingLeft();
        int pTop = view.getPaddingTop();
        int pRight = view.getPaddingRight();
        int pBottom = view.getPaddingBottom();

        view.setBackground(drawable);

        view.setPadding(pLeft, pTop, pRight, pBottom);

    }

}
