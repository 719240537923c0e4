/*
 * Binds a list of upload-progress records to RecyclerView rows, each row showing the file's name
 * and a progress bar filled from the record's percentage. The adapter keeps the caller's list
 * reference rather than a copy. setDataSet swaps that reference and redraws every row. A change
 * made to the list in place shows only after the adapter is notified.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadProgress;

import java.util.ArrayList;

/**
 * The attachments of the submission being uploaded, each with its progress bar.
 */
public class FileUploadArrayAdapter extends RecyclerView.Adapter<FileUploadArrayAdapter.ViewHolder> {

    private ArrayList<PFImageUploadProgress> files;

    public FileUploadArrayAdapter(ArrayList<PFImageUploadProgress> files) {
        this.files = files;
    }

    public void setDataSet(ArrayList<PFImageUploadProgress> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_upload, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PFImageUploadProgress file = files.get(position);
        holder.fileName.setText(file.getFile().getName());
        // getUploadPercentage is treated as a fraction and multiplied by 100 before the cast. For
        // example, 0.42 sets 42, and 0.999 gives 99.9, which the int cast truncates to 99.
        holder.progressBar.setProgress((int) (file.getUploadPercentage() * 100.0f));
    }

    @Override
    public int getItemCount() {
        // A null list, which either the constructor or setDataSet can leave, counts as zero rows,
        // so onBindViewHolder is never asked to read from it.
        return files == null ? 0 : files.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView fileName;
        final ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            fileName = (TextView) itemView.findViewById(R.id.rowFileName);
            progressBar = (ProgressBar) itemView.findViewById(R.id.rowProgressBar);
        }
    }
}
