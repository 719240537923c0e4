/*
 * Tracks the bytes sent for one attachment at a list position, as a fraction of its size between 0
 * and 1.
 */
package com.telvivo.sdk.android.model.fileUploader;

import java.io.File;

/**
 * One attachment of the submission being uploaded, and how far it has gone.
 */
public class PFImageUploadProgress
{
    private final File file;
    private final int position;
    private long completedSize;
    private long totalSize;

    public PFImageUploadProgress(File file, int position)
    {
        this.file = file;
        this.position = position;
        // Starts as the file's length on disk, which is 0 for a missing file; setTotalSize can
        // replace it.
        this.totalSize = file.length();
    }

    public File getFile()
    {
        return file;
    }

    public int getPosition()
    {
        return position;
    }

    public void setCompletedSize(long completedSize)
    {
        this.completedSize = completedSize;
    }

    public void setTotalSize(long totalSize)
    {
        this.totalSize = totalSize;
    }

    /**
     * From 0 to 1.
     */
    public Float getUploadPercentage()
    {
        // For example, 512 of 2048 bytes gives 0.25. A total of 0 gives 0 instead of dividing by
        // zero.
        return totalSize > 0 ? (float) completedSize / totalSize : 0f;
    }
}
