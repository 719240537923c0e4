/*
 * Adapts the form list for pending forms. The section header holds a Submit All button that
 * forwards taps to an optional listener, and each form cell shows completion percentage, name,
 * submission name, save date and version. The button's colours come from PFStaticUITheme, falling
 * back to a resource colour and a darker shade of it. applySectionHeaderTheme builds a rounded
 * background that shows the highlight colour while the button is pressed.
 */
package com.telvivo.sdk.android.view.fragment.NativeImproved;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moacreative.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;

public class NativePendingListAdapter extends NativeFormListAdapter {

    public interface NativePendingListAdapterListener {
        void onSubmitAllClicked();
    }

    /**
     * May be null; taps on Submit All are then ignored.
     */
    private NativePendingListAdapterListener listener;

    private int btnSubmitAllBG;
    private int btnSubmitAllHighlightBG;

    public NativePendingListAdapter(Context context, PFFileService fileService) {
        super(context, fileService);
    }

    @Override
    protected void initTheme(Context context) {
        super.initTheme(context);
        // Same fallback pattern as the base theme: a non-empty theme hex string wins, otherwise
        // the resource colour, and the highlight colour defaults to a darker shade of the base.
        btnSubmitAllBG = !TextUtils.isEmpty(PFStaticUITheme.btnSubmitAllBtnBG) ?
                MCUtils.hexToIntColor(PFStaticUITheme.btnSubmitAllBtnBG) :
                context.getResources().getColor(R.color.native_form_submit_all_btn_bg_color);
        btnSubmitAllHighlightBG = !TextUtils.isEmpty(PFStaticUITheme.btnSubmitAllBtnHighlightBG) ?
                MCUtils.hexToIntColor(PFStaticUITheme.btnSubmitAllBtnHighlightBG) :
                UIUtils.darkerColor(btnSubmitAllBG);
    }

    public void setListener(NativePendingListAdapterListener l) {
        listener = l;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeader(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_pending_header, parent, false);
        return new PendingHeaderViewHolder(view);
    }

    @Override
    protected void onBindSectionHeader(RecyclerView.ViewHolder holder, IndexPath indexPath) {
        PendingHeaderViewHolder vh = (PendingHeaderViewHolder)holder;
        // A fresh click listener is set on every bind. It reads the listener field at click time,
        // so a listener set after binding still receives taps.
        vh.btnSubmitAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubmitAllClicked();
                }
            }
        });
        applySectionHeaderTheme(vh);
    }

    @Override
    protected void setupFormCellContent(PFForm form, FormCellViewHolder vh) {
        // The progress panel is always shown here; a completion of 40 displays as "40%".
        vh.progressPnl.setVisibility(View.VISIBLE);
        vh.txtProgress.setText(form.completion + "%");
        vh.txtTitle.setText(form.name);
        vh.txtSubtitle.setText(form.submission_name);
        // Shows the create date and version as stored on the form, e.g. "Saved <create_date>,
        // Version: 3".
        vh.txtCreated.setText(String.format("Saved %s, Version: %s", form.create_date, form.version));
    }

    class PendingHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView btnSubmitAll;
        View divider;
        public PendingHeaderViewHolder(View itemView) {
            super(itemView);
            btnSubmitAll = (TextView)itemView.findViewById(R.id.btn_submit_all);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Each theme override is applied only when set (a non-empty string or a positive size);
     * otherwise the layout's values stay.
     */
    private void applySectionHeaderTheme(PendingHeaderViewHolder vh) {
        Context context = vh.btnSubmitAll.getContext();
        if (!TextUtils.isEmpty(PFStaticUITheme.btnSubmitAllHeaderBG)) {
            vh.itemView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.btnSubmitAllHeaderBG));
        }
        if (!TextUtils.isEmpty(PFStaticUITheme.btnSubmitAllTextColor)) {
            vh.btnSubmitAll.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.btnSubmitAllTextColor));
        }
        // setTextSize with one argument takes the value in scaled pixels.
        if (PFStaticUITheme.btnSubmitAllTextSize > 0) {
            vh.btnSubmitAll.setTextSize(PFStaticUITheme.btnSubmitAllTextSize);
        }
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellDividerColor)) {
            vh.divider.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellDividerColor));
        }

        // Both backgrounds have 5 dp corners. The pressed entry is added first because
        // StateListDrawable uses the first matching entry, and WILD_CARD matches every state.
        GradientDrawable normalBG = new GradientDrawable();
        normalBG.setCornerRadius(UIUtils.dip2px(context, 5));
        normalBG.setColor(btnSubmitAllBG);
        GradientDrawable highlightBG = new GradientDrawable();
        highlightBG.setCornerRadius(UIUtils.dip2px(context, 5));
        highlightBG.setColor(btnSubmitAllHighlightBG);
        StateListDrawable contentViewDrawable = new StateListDrawable();
        contentViewDrawable.addState(new int[] {android.R.attr.state_pressed}, highlightBG);
        contentViewDrawable.addState(StateSet.WILD_CARD, normalBG);
        vh.btnSubmitAll.setBackground(contentViewDrawable);
    }
}
