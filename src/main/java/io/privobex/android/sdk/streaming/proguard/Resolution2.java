package io.privobex.android.sdk.streaming.proguard;

public class Resolution2 {
    public final int width;
    public final int height;

    public Resolution2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
