/*
 * Scales a card's current measured size through its layout params, so 200x100 with factor 0.5
 * becomes 100x50.
 */
package br.com.selrino.gestor.utils;

import android.view.ViewGroup;

import com.google.android.material.card.MaterialCardView;

public class CardViewUtils {

    public static void resizeCardView(MaterialCardView cardView, double factor) {
        // getHeight and getWidth return 0 before the first layout pass, which would collapse the
        // card to zero size.
        int realHeight = cardView.getHeight();
        int realWidth = cardView.getWidth();
        
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        params.height = (int) (realHeight * factor);
        params.width = (int) (realWidth * factor);

        cardView.setLayoutParams(params);
    }
}
