/*
 * Turns a list of forms grouped by category into a sectioned RecyclerView, with one section per
 * wrapped category and one row per form, on top of the MultiSectionAdapter base. The constructor
 * resolves the cell text colours from PFStaticUITheme, falling back to colour resources, and every
 * bind re-applies the theme because holders are recycled. A form that is ready and not submitting
 * is shown enabled with the icon path from PFFileService. Not-ready and submitting forms are
 * greyed out with a loading indicator. animatedFormID makes each form's icon slide in at most once
 * per data set: setWrappedForms clears it, and setFormReady refreshes a row only when it is about
 * to be visible.
 */
package com.telvivo.sdk.android.view.fragment.NativeImproved;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.moacreative.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFFormCategory;
import com.telvivo.sdk.android.model.PFWrappedCategoryForm;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.BaseAdapter.MultiSectionAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NativeFormListAdapter extends MultiSectionAdapter {

    /**
     * Each element becomes one section. Null means no data, which the counting methods treat as a
     * single empty section.
     */
    private ArrayList<PFWrappedCategoryForm> wrappedForms;

    private int cellTitleColor;
    private int cellSubtitleColor;
    private int cellCreatedTextColor;

    /**
     * Form ids whose icon has already played the appear animation. It is cleared whenever a new
     * list is set, so the same forms animate again after a reload.
     */
    private ArrayList<String> animatedFormID = new ArrayList<>();

    private PFFileService pfFileService;

    public NativeFormListAdapter(Context context, PFFileService pfFileService) {
        this.pfFileService = pfFileService;
        initTheme(context);
    }

    /**
     * The animation record is reset before the swap so it describes only the new list.
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void setWrappedForms(ArrayList<PFWrappedCategoryForm> wrappedForms) {
        animatedFormID.clear();
        this.wrappedForms = wrappedForms;
        notifyDataSetChanged();
    }

    /**
     * For each colour, a non-empty theme hex string wins; otherwise the resource colour is used.
     * For example, an empty nativeFormCellTitleColor yields R.color.native_form_cell_title_color.
     */
    protected void initTheme(Context context) {
        cellTitleColor = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellTitleColor) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellTitleColor) :
                context.getResources().getColor(R.color.native_form_cell_title_color);

        cellSubtitleColor = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellSubtitleColor) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellSubtitleColor) :
                context.getResources().getColor(R.color.native_form_cell_subtitle_bg);

        cellCreatedTextColor = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellCreatedDateColor) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellCreatedDateColor) :
                context.getResources().getColor(R.color.native_form_cell_created_color);
    }

    /**
     * Only the first category's name decides whether custom headers are used at all. If the first
     * category has no name, every section gets the base header, even when later categories are
     * named.
     */
    private boolean hasSection() {
        return wrappedForms != null && wrappedForms.size() > 0 && !TextUtils.isEmpty(wrappedForms.get(0).category.name);
    }

    @Override
    protected boolean isDataEmpty() {
        return wrappedForms == null || wrappedForms.isEmpty();
    }

    @Override
    public int getSectionCount() {
        // A null list reports 1 section with 0 rows, while an empty list reports 0 sections.
        return wrappedForms == null ? 1 : wrappedForms.size();
    }

    @Override
    public int getRowCountInSection(int section) {
        // This assumes section is within range of wrappedForms; only null lists are guarded.
        ArrayList<PFForm> forms = wrappedForms == null ? null : wrappedForms.get(section).forms;
        return forms == null ? 0 : forms.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeader(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // hasSection is checked against the data current at creation time, so binding re-checks
        // the holder type rather than assuming it.
        if (hasSection()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_form_section_header, parent, false);
            holder = new SectionHeaderViewHolder(view);
        } else {
            holder = super.onCreateSectionHeader(parent, viewType);
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateCell(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_form, parent, false);
        return new FormCellViewHolder(view);
    }

    @Override
    protected void onBindSectionHeader(RecyclerView.ViewHolder holder, IndexPath indexPath) {
        // Holders produced by the base class (when there are no section names) are passed back to
        // it for binding.
        if (holder instanceof SectionHeaderViewHolder) {
            SectionHeaderViewHolder vh = (SectionHeaderViewHolder) holder;
            PFFormCategory category = wrappedForms.get(indexPath.section).category;
            vh.txtTitle.setText(category.name);
            applySectionHeaderTheme(vh);
        } else {
            super.onBindSectionHeader(holder, indexPath);
        }
    }

    @Override
    protected void onBindCell(RecyclerView.ViewHolder holder, IndexPath indexPath) {
        FormCellViewHolder vh = (FormCellViewHolder) holder;
        // The theme is applied on every bind because a recycled holder may carry colours and sizes
        // from an earlier bind.
        applyCellTheme(vh);
        PFForm form = wrappedForms.get(indexPath.section).forms.get(indexPath.row);
        // The placeholder is loaded first so a recycled holder never shows the previous form's
        // icon. For a ready form with a stored icon path, the second load below replaces it.
        Picasso.with(vh.ivForm.getContext()).load(R.drawable.pf_ic_form_placeholder)
                .fit().into(vh.ivForm);
        setupFormCellContent(form, vh);

        // There are three states: ready and not submitting is enabled; ready and submitting is
        // disabled; not ready is disabled. Only ready forms get an icon path or the appear
        // animation.
        if (form.isReady) {
            String formIcon = pfFileService.getFormIconPath(form.id);
            animateCellAppearIfNeed(vh, form);
            if (!TextUtils.isEmpty(formIcon)) {
                Picasso.with(vh.ivForm.getContext()).load(formIcon).fit().into(vh.ivForm);
            }
            if (!form.isSubmitting) {
                enableCell(vh);
            } else {
                disableCell(vh);
            }
        } else {
            disableCell(vh);
        }
    }

    protected void setupFormCellContent(PFForm form, FormCellViewHolder vh) {
        // The progress panel is hidden on every bind, so a recycled holder never shows it.
        vh.progressPnl.setVisibility(View.GONE);
        vh.txtTitle.setText(form.name);
        vh.txtSubtitle.setText(form.description_long);
        vh.txtSubtitle.setVisibility(TextUtils.isEmpty(form.description_long) ? View.GONE : View.VISIBLE);
        // Values are inserted as they are; a null create_date or version prints as "null" through
        // String.format.
        vh.txtCreated.setText(String.format("Created %s, Version: %s", form.create_date, form.version));
    }

    private void animateCellAppearIfNeed(FormCellViewHolder vh, PFForm form) {
        // The row is looked up by id and conduct id through indexPathForForm, not taken from the
        // bind position.
        IndexPath formIndexPath = indexPathForForm(form);
        boolean isItemAboutToVisible = formIndexPath != null && isItemAboutToVisibleForIndexPath(formIndexPath);
        // The animation runs only when the row is about to be visible and its id is not yet
        // recorded, so scrolling back to the same form does not replay it.
        if (isItemAboutToVisible && !animatedFormID.contains(form.id)) {
            animatedFormID.add(form.id);
            // The icon moves from 40 dp below its place to its place over 300 ms. At the same time
            // it fades from alpha 0 to 1 using the view animator's default duration.
            final TranslateAnimation animation = new TranslateAnimation(
                    0, 0, UIUtils.dip2px(vh.ivForm.getContext(), 40), 0);
            animation.setDuration(300);
            vh.ivForm.startAnimation(animation);
            vh.ivForm.setAlpha(0f);
            vh.ivForm.animate().alpha(1).start();
        }
    }

    /**
     * All four text views use R.color.disable_color, and the spinner is shown to signal pending
     * work.
     */
    private void disableCell(FormCellViewHolder vh) {
        vh.loadingIndicator.setVisibility(View.VISIBLE);
        vh.txtTitle.setTextColor(vh.txtTitle.getContext().getResources().getColor(R.color.disable_color));
        vh.txtSubtitle.setTextColor(vh.txtTitle.getContext().getResources().getColor(R.color.disable_color));
        vh.txtCreated.setTextColor(vh.txtTitle.getContext().getResources().getColor(R.color.disable_color));
        vh.txtProgress.setTextColor(vh.txtTitle.getContext().getResources().getColor(R.color.disable_color));
    }

    private void enableCell(FormCellViewHolder vh) {
        // INVISIBLE rather than GONE keeps the indicator's space in the layout, so the texts do
        // not shift when a cell switches state.
        vh.loadingIndicator.setVisibility(View.INVISIBLE);
        vh.txtTitle.setTextColor(cellTitleColor);
        vh.txtSubtitle.setTextColor(cellSubtitleColor);
        vh.txtCreated.setTextColor(cellCreatedTextColor);
        vh.txtProgress.setTextColor(cellCreatedTextColor);
    }

    /**
     * Nothing happens when no list is set, the form is not found, or its row is not about to be
     * visible. Rows off screen pick up the new state on their next bind.
     */
    public void setFormReady(PFForm form) {
        if (wrappedForms != null) {
            IndexPath indexPath = indexPathForForm(form);
            if (indexPath != null) {
                boolean isItemAboutToVisible = isItemAboutToVisibleForIndexPath(indexPath);
                if (isItemAboutToVisible) {
                    notifyItemChanged(indexPath);
                }
            }
        }
    }


    /**
     * Each header attribute is changed only when the theme supplies it. Sizes must be greater than
     * 0, and typefaces non-null.
     */
    private void applySectionHeaderTheme(SectionHeaderViewHolder vh) {
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormSectionHeaderBGColor)) {
            vh.itemView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormSectionHeaderBGColor));
        }
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormSectionHeaderTextColor)) {
            vh.txtTitle.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormSectionHeaderTextColor));
        }
        if (PFStaticUITheme.nativeFormSectionHeaderTextSize > 0) {
            vh.txtTitle.setTextSize(PFStaticUITheme.nativeFormSectionHeaderTextSize);
        }
        if (PFStaticUITheme.categoryTypeface != null) {
            vh.txtTitle.setTypeface(PFStaticUITheme.categoryTypeface);
        }
    }

    /**
     * Each attribute is applied only when the theme sets it, so unset ones keep the layout's
     * values, or the values from whatever this holder last showed.
     */
    private void applyCellTheme(FormCellViewHolder vh) {
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg)) {
            vh.itemView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg));
            vh.contentView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg));
        }
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellDividerColor)) {
            vh.divider.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellDividerColor));
        }
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellLoadingIndicatorColor)) {
            vh.loadingIndicator.setColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellLoadingIndicatorColor));
        }
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBtnDeleteIconColor) &&vh.ivDelete.getDrawable() != null) {
            Drawable deleteDrawable = vh.ivDelete.getDrawable();
            if (deleteDrawable != null) {
                vh.ivDelete.getDrawable().setColorFilter(
                        MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBtnDeleteIconColor),
                        android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
        // The created and progress icons are tinted with the created-text colour. SRC_IN keeps
        // each drawable's shape and alpha but replaces its colour.
        Drawable createdDrawable = vh.ivCreated.getDrawable();
        if (createdDrawable != null) {
            vh.ivCreated.getDrawable().setColorFilter(cellCreatedTextColor,
                    android.graphics.PorterDuff.Mode.SRC_IN);
            vh.ivProgress.getDrawable().setColorFilter(cellCreatedTextColor,
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBtnSubmitTextColor)) {
            vh.btnSubmit.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBtnSubmitTextColor));
        }

        if (PFStaticUITheme.nativeFormCellTitleSize > 0) {
            vh.txtTitle.setTextSize(PFStaticUITheme.nativeFormCellTitleSize);
        }
        if (PFStaticUITheme.nativeFormCellSubtitleSize > 0) {
            vh.txtSubtitle.setTextSize(PFStaticUITheme.nativeFormCellSubtitleSize);
        }
        if (PFStaticUITheme.nativeFormCellCreateDateTitleSize > 0) {
            vh.txtCreated.setTextSize(PFStaticUITheme.nativeFormCellCreateDateTitleSize);
        }

        if (PFStaticUITheme.titleTypeface != null) {
            vh.txtTitle.setTypeface(PFStaticUITheme.titleTypeface);
        }
        if (PFStaticUITheme.bodyTypeface != null) {
            vh.txtSubtitle.setTypeface(PFStaticUITheme.bodyTypeface);
        }
    }

    // Helpers

    public IndexPath indexPathForForm(PFForm form) {
        // Every section and row is scanned with no early exit, so the last match wins. A row
        // matches when its id equals form.id and, if both conduct ids are non-empty, the conduct
        // ids are equal too. Example: with rows A/c1 and A/c2, form A/c1 gives the first row,
        // while A with no conduct id gives the second. This needs a non-null list and non-null
        // form lists, and returns null when nothing matches.
        IndexPath rs = null;
        for (int section = 0; section < wrappedForms.size(); section++) {
            PFWrappedCategoryForm wrappedForm = wrappedForms.get(section);
            for (int i = 0; i < wrappedForm.forms.size(); i++) {
                if (wrappedForm.forms.get(i).id.equals(form.id)) {
                    boolean bothConductIdIsntEmpty = !TextUtils.isEmpty(form.conduct_id) && !TextUtils.isEmpty(wrappedForm.forms.get(i).conduct_id);
                    if (bothConductIdIsntEmpty) {
                        if (wrappedForm.forms.get(i).conduct_id.equals(form.conduct_id)) {
                            rs = new IndexPath(section, i);
                        }
                    } else {
                        rs = new IndexPath(section, i);
                    }
                }
            }
        }
        return rs;
    }

    public PFForm formForIndexPath(IndexPath indexPath) {
        PFForm rs = null;
        // Negative or out-of-range positions return null rather than throwing. For example,
        // section 2 in a two-section list, or row 5 in a section of 3, both give null.
        if (wrappedForms != null && indexPath != null && indexPath.section >= 0 && indexPath.row >= 0 && wrappedForms.size() > indexPath.section) {
            ArrayList<PFForm> pfForms = wrappedForms.get(indexPath.section).forms;
            if (pfForms != null && pfForms.size() > indexPath.row) {
                rs = pfForms.get(indexPath.row);
            }
        }
        return rs;
    }

    // View Holder

    class FormCellViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView ivForm;
        SpinKitView loadingIndicator;
        TextView txtTitle;
        TextView txtSubtitle;
        TextView txtCreated;
        View slideMenu;
        TextView btnSubmit;
        View btnDelete;
        ImageView ivDelete;
        ImageView ivCreated;
        View progressPnl;
        ImageView ivProgress;
        TextView txtProgress;
        View divider;

        /**
         * Each subview is looked up once per holder, and the casts assume the types declared in
         * item_native_form.
         */
        public FormCellViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content_view);
            ivForm = (ImageView) itemView.findViewById(R.id.iv_form);
            loadingIndicator = (SpinKitView) itemView.findViewById(R.id.loading_indicator);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtSubtitle = (TextView) itemView.findViewById(R.id.txt_sub_title);
            txtCreated = (TextView) itemView.findViewById(R.id.txt_create);
            slideMenu = itemView.findViewById(R.id.native_form_cell_slide_menu);
            btnSubmit = (TextView) itemView.findViewById(R.id.btn_submit);
            btnDelete = itemView.findViewById(R.id.btn_delete);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            ivCreated = (ImageView) itemView.findViewById(R.id.iv_created);
            progressPnl = itemView.findViewById(R.id.progress_pnl);
            ivProgress = (ImageView) itemView.findViewById(R.id.iv_progress);
            txtProgress = (TextView) itemView.findViewById(R.id.txt_progress);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;

        /**
         * Only the title text of item_native_form_section_header is kept; binding sets its text
         * and theme.
         */
        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        }
    }
}
