/*
 * Holds the path and size read from a file, fixed once built. CompressPhotoActivity creates one
 * per saved photo.
 */
package com.pridatra.article.bean;

/**
 * A compressed photo on this device.
 */
public class CompressPhotoInfo {
    private final String path;
    private final long size;

    public CompressPhotoInfo(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
