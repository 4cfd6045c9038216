// Small replacement for PageIndicatorView's AnimationType (com.rd, not served).
package com.rd.animation.type;

public enum AnimationType {
    COLOR
}
