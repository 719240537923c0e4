/*
 * Shows a scrolling list whose first row is a search field and whose remaining rows are contact
 * groups with avatar, name and member count. Tapping a group row sends that group to the
 * registered listener. Typing in the search field sends the text to the listener through a 500 ms
 * debounce timer, so the listener is called once after typing pauses and not on every key. The
 * search text, the timer and the listener are kept on the adapter, so they live on when the search
 * row is rebound. Calling setGroups swaps the data and redraws every row.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.moacreative.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.Contacts.ContactsGroup;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ContactGroupListAdapter extends RecyclerView.Adapter {
    private OnItemClickedListener mListener;
    /**
     * Latest text typed in the search row, kept on the adapter so a rebind can tell whether a
     * search is in progress.
     */
    private String searchText;
    /**
     * Timer and task for the pending search; each text change cancels both and makes new ones.
     */
    private Timer searchDelayTimer;
    private TimerTask searchTask;
    private ArrayList<ContactsGroup> groups;

    private static final int VIEW_TYPE_SEARCH_BAR = 0;
    private static final int VIEW_TYPE_GROUP = 1;

    public ContactGroupListAdapter(ArrayList<ContactsGroup> groups) {
        this.groups = groups;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is always the search bar, and every later row is a group, so group data is offset
        // by one.
        return position == 0 ? VIEW_TYPE_SEARCH_BAR : VIEW_TYPE_GROUP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_SEARCH_BAR:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_search_bar, parent, false);
                viewHolder = new SearchBarItem(view);
                break;
            case VIEW_TYPE_GROUP:
                // create a new view
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_contact_group, parent, false);
                viewHolder = new GroupItem(parent.getContext(), view);
                break;
        }

        return viewHolder;
    }

    public void setListener(OnItemClickedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_GROUP) {
            setGroupItem(holder, position);
        } else if (getItemViewType(position) == VIEW_TYPE_SEARCH_BAR) {
            setupSearchBar(holder);
        }
    }

    private void setGroupItem(RecyclerView.ViewHolder holder, int position) {
        final GroupItem vh = (GroupItem) holder;

        // Row positions are one ahead of list indexes: with groups [A, B, C], position 1 shows A
        // and position 3 shows C.
        final ContactsGroup group = groups.get(position - 1);

        // The first group row always shows the built-in drawable, as does any group with a null or
        // empty avatar URL.
        if (position == 1 || group.getAvatar() == null || group.getAvatar().isEmpty())
            vh.avatar.setImageDrawable
                    (vh.context.getResources().getDrawable(R.drawable.all_user));
        else {
            // The built-in drawable is the placeholder while Picasso loads the remote avatar, and
            // fit() scales the image to the view's size.
            Picasso.with(vh.context)
                    .load(group.getAvatar())
                    .fit()
                    .placeholder(vh.context.getResources().getDrawable(R.drawable.all_user))
                    .into(vh.avatar);
        }

        vh.txtTitle.setText(position == 0 ? "All" : group.getName());

        // The plural "s" is added only for counts above 1: a count of 1 gives "1 Member", 0 gives
        // "0 Member" and 5 gives "5 Members".
        vh.txtCount.setText(group.getCount() + " Member" + (group.getCount() > 1 ? "s" : ""));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be unset, in which case taps are ignored.
                if (mListener != null) mListener.onGroupClicked(group);
            }
        });
    }

    public void setupSearchBar(RecyclerView.ViewHolder holder) {
        final SearchBarItem vh = (SearchBarItem) holder;

        // Refocuses the field after a rebind if the button label is the cancel string or text is
        // present, so the search session is not dropped when the row is rebound.
        if (vh.txtClear.getText()
                .equals(vh.itemView.getContext().getResources().getString(R.string.cancel)) || !TextUtils.isEmpty(searchText))
            vh.txtSearch.requestFocus();

        vh.txtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Label is cancel when the search is empty and clear otherwise; the button shows
                // only while the field has focus.
                vh.txtClear.setText(vh.itemView.getContext().getResources().
                        getString(TextUtils.isEmpty(searchText) ? R.string.cancel : R.string.clear));
                vh.txtClear.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        // The watcher of an earlier bind is replaced, so each edit runs one watcher.
        vh.txtSearch.removeTextChangedListener((TextWatcher) vh.txtSearch.getTag());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
                vh.txtClear.setText(vh.itemView.getContext().getResources().
                        getString(TextUtils.isEmpty(searchText) ? R.string.cancel : R.string.clear));
                // Debounce: a pending search from an earlier edit is dropped before the new one is
                // scheduled.
                if (searchDelayTimer != null) {
                    searchDelayTimer.cancel();
                    searchTask.cancel();
                }
                searchDelayTimer = new Timer();
                searchTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on the timer's own background thread, so the listener
                        // must move any view work to the UI thread.
                        if (mListener != null) mListener.onSearchGroup(searchText);
                    }
                };
                // For example, typing "ab" quickly cancels the search for "a", and only "ab" is
                // sent 500 ms after the last edit.
                searchDelayTimer.schedule(searchTask, 500);
            }
        };
        vh.txtSearch.setTag(watcher);
        vh.txtSearch.addTextChangedListener(watcher);

        vh.txtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the keyboard, drops focus and hides the button. Clear empties the
                // field, which runs the watcher above, so the label turns back to cancel and an
                // empty search is scheduled.
                if (vh.txtClear.getText().equals(vh.itemView.getContext()
                        .getResources().getString(R.string.cancel))) {
                    MCUtils.closeSoftKeyboard(vh.itemView.getContext(), v);
                    vh.txtSearch.clearFocus();
                    vh.txtClear.setVisibility(View.GONE);
                    vh.txtClear.setText("");

                } else if (vh.txtClear.getText().equals(vh.itemView.getContext().getResources().getString(R.string.clear)))
                    vh.txtSearch.setText("");
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, hiding the search bar too; otherwise the count is one more
        // than the group count, for example 3 groups give 4 rows.
        return groups == null ? 0 : groups.size() + 1;
    }

    public void setGroups(ArrayList<ContactsGroup> groups) {
        // Replaces the list reference and redraws all rows without comparing old and new data.
        this.groups = groups;
        notifyDataSetChanged();
    }

    public class GroupItem extends RecyclerView.ViewHolder {
        public Context context;
        public ImageView avatar;
        public TextView txtTitle;
        public TextView txtCount;

        /**
         * The context is the parent view's context and is used to load drawables and run Picasso
         * during binding.
         */
        public GroupItem(Context context, View itemView) {
            super(itemView);
            this.context = context;
            avatar = itemView.findViewById(R.id.avatar);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtCount = itemView.findViewById(R.id.txt_count);
        }
    }

    public class SearchBarItem extends RecyclerView.ViewHolder {
        EditText txtSearch;
        TextView txtClear;

        public SearchBarItem(View itemView) {
            super(itemView);
            txtSearch = itemView.findViewById(R.id.txt_search);
            txtClear = itemView.findViewById(R.id.txt_clear);
        }
    }

    /**
     * Receives group taps and debounced search text; onSearchGroup is called from the timer
     * thread.
     */
    public interface OnItemClickedListener {
        void onGroupClicked(ContactsGroup group);

        void onSearchGroup(String name);
    }
}
