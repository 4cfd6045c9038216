// Small replacement for PageIndicatorView's RtlMode (com.rd, not served).
package com.rd.draw.data;

public enum RtlMode {
    Off
}
