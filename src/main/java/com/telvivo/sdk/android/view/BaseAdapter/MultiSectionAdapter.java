package com.telvivo.sdk.android.view.BaseAdapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter of sections: each section is its header followed by its rows.
 */
public abstract class MultiSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CELL = 1;
    /**
     * Rows this far outside the visible range still count as about to be visible.
     */
    private static final int VISIBLE_MARGIN = 2;

    private RecyclerView recyclerView;

    public abstract int getSectionCount();

    public abstract int getRowCountInSection(int section);

    protected abstract boolean isDataEmpty();

    protected abstract RecyclerView.ViewHolder onCreateCell(ViewGroup parent, int viewType);

    protected abstract void onBindCell(RecyclerView.ViewHolder holder, IndexPath indexPath);

    /**
     * An untitled section's header takes no space.
     */
    protected RecyclerView.ViewHolder onCreateSectionHeader(ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    protected void onBindSectionHeader(RecyclerView.ViewHolder holder, IndexPath indexPath) {
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public final int getItemCount() {
        if (isDataEmpty()) {
            return 0;
        }
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getRowCountInSection(section);
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        return findIndexPath(position).row < 0 ? TYPE_HEADER : TYPE_CELL;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateSectionHeader(parent, viewType) : onCreateCell(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndexPath indexPath = findIndexPath(position);
        if (indexPath.row < 0) {
            onBindSectionHeader(holder, indexPath);
        } else {
            onBindCell(holder, indexPath);
        }
    }

    public IndexPath findIndexPath(int adapterPosition) {
        int position = adapterPosition;
        for (int section = 0; section < getSectionCount(); section++) {
            int size = 1 + getRowCountInSection(section);
            if (position < size) {
                return new IndexPath(section, position - 1);
            }
            position -= size;
        }
        return new IndexPath(-1, -1);
    }

    private int positionOf(IndexPath indexPath) {
        int position = 0;
        for (int section = 0; section < indexPath.section; section++) {
            position += 1 + getRowCountInSection(section);
        }
        return position + 1 + indexPath.row;
    }

    public void notifyItemChanged(IndexPath indexPath) {
        notifyItemChanged(positionOf(indexPath));
    }

    protected boolean isItemAboutToVisibleForIndexPath(IndexPath indexPath) {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = positionOf(indexPath);
        return position >= layoutManager.findFirstVisibleItemPosition() - VISIBLE_MARGIN
                && position <= layoutManager.findLastVisibleItemPosition() + VISIBLE_MARGIN;
    }
}
