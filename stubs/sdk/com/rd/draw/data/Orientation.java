// Small replacement for PageIndicatorView's Orientation (com.rd, not served).
package com.rd.draw.data;

public enum Orientation {
    HORIZONTAL
}
