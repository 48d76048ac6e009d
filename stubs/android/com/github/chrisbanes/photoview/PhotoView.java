// Stand-in for the PhotoView library (com.github.chrisbanes.photoview), which no registry serves: a
// plain image view, without the pinch-zoom that its callers never ask for.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
