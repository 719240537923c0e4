package com.telvivo.sdk.android.view.BaseAdapter;

/**
 * A row within a section; a section's header has row -1.
 */
public class IndexPath {
    public int section;
    public int row;

    public IndexPath(int section, int row) {
        this.section = section;
        this.row = row;
    }
}
