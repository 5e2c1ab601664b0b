/*
 * Supplies the hint layout id, and bindView receives the inflated view once it is attached.
 */
package com.taltatix.internal_rating_sdk.k;

import android.view.View;

public interface RatingCallback {
    int getLayoutResId();
    void bindView(View view);
}
