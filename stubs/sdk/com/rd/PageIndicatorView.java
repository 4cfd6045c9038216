// Small replacement for PageIndicatorView (com.rd, not served): a View that keeps what its
// setters set.
package com.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Orientation;
import com.rd.draw.data.RtlMode;

/**
 * The setters here only store their values, while the library's view draws its indicator dots from
 * them.
 */
public class PageIndicatorView extends View {

    private AnimationType animationType;
    private Orientation orientation;
    private RtlMode rtlMode;
    private boolean interactiveAnimation;
    private boolean autoVisibility;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setRtlMode(RtlMode mode) {
        rtlMode = mode;
    }

    public void setInteractiveAnimation(boolean isInteractive) {
        interactiveAnimation = isInteractive;
    }

    public void setAutoVisibility(boolean autoVisibility) {
        this.autoVisibility = autoVisibility;
    }
}
