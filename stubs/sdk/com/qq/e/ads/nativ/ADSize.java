package com.qq.e.ads.nativ;

/** Stand-in for the gdt ad SDK: requested size of a native express ad. */
public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
