package com.pridatra.article.bean;

/**
 * A compressed photo on this device; id is the backend's task id, 0 for a photo found in the
 * folder.
 */
public class CompressPhotoInfo {
    private final int id;
    private final String path;
    private final long size;

    public CompressPhotoInfo(int id, String path, long size) {
        this.id = id;
        this.path = path;
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
