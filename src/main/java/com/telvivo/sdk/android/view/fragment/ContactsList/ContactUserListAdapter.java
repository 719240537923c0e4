/*
 * Drives a RecyclerView that shows a search bar in row 0 and one row for each contact user after
 * it, so user index = position - 1. Typing in the bar is debounced with a java.util.Timer, and the
 * listener's onSearchUser runs 500 ms after the last edit, on the timer's own thread. Clicks on a
 * row or its phone button are forwarded to the same OnItemClickedListener. searchText is adapter
 * state shared by the watcher, the timer task and later rebinds. Because of that, a refreshed list
 * can put focus back on the search field.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.moacreative.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.Contacts.ContactsUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ContactUserListAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_SEARCH_BAR = 0;
    private static final int VIEW_TYPE_USER = 1;

    /**
     * This list may be null. In that case getItemCount is 0, and even the search bar row is not
     * shown.
     */
    private ArrayList<ContactsUser> users;

    private OnItemClickedListener mListener;

    /**
     * The pending debounce, as a pair. Both are replaced together on every edit, so searchTask is
     * set whenever searchDelayTimer is.
     */
    private Timer searchDelayTimer;
    private TimerTask searchTask;
    /**
     * Holds the latest text typed. It is null until the first edit and outlives view rebinding.
     */
    private String searchText;

    public ContactUserListAdapter(ArrayList<ContactsUser> items) {
        this.users = items;
    }

    /**
     * Only position 0 is the search bar. With 3 users the count is 4, and positions 1 to 3 show
     * users 0 to 2.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_USER;
        if (position == 0) {
            viewType = VIEW_TYPE_SEARCH_BAR;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // getItemViewType only ever yields these two types. Any other value would leave the holder
        // null.
        switch (viewType) {
            case VIEW_TYPE_SEARCH_BAR: {
                View searchBarView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_search_bar, parent, false);
                viewHolder = new SearchBarItem(searchBarView);
            }
            break;
            case VIEW_TYPE_USER: {
                View userView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_contact_user, parent, false);
                viewHolder = new UserItem(parent.getContext(), userView);
            }
            break;
        }

        return viewHolder;
    }

    public void setListener(OnItemClickedListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_USER) {
            setUserItem(holder, position);
        } else if (getItemViewType(position) == VIEW_TYPE_SEARCH_BAR) {
            setupSearchBar(holder);
        }
    }

    public void setupSearchBar(RecyclerView.ViewHolder holder) {
        final SearchBarItem vh = (SearchBarItem) holder;

        // The Cancel label shows that the field had focus, and a non-empty searchText shows a
        // search is in progress. Either one puts focus back after a rebind, such as the one
        // setUsers triggers.
        if (vh.txtClear.getText().equals(vh.itemView.getContext().getResources().getString(R.string.cancel))
                || !TextUtils.isEmpty(searchText)) {
            vh.txtSearch.requestFocus();
        }

        vh.txtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The label reads Cancel while the query is empty and Clear otherwise. It is
                // visible only while the field has focus.
                vh.txtClear.setText(vh.itemView.getContext().getResources()
                        .getString((TextUtils.isEmpty(searchText) ? R.string.cancel : R.string.clear)));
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
            public void afterTextChanged(Editable editable) {
                // searchText is written before the task is scheduled. The task reads the field
                // when it fires, not a captured copy.
                searchText = editable.toString();
                vh.txtClear.setText(vh.itemView.getContext().getResources()
                        .getString((TextUtils.isEmpty(searchText) ? R.string.cancel : R.string.clear)));
                // Each keystroke cancels the pending search. For example, typing "a" and then "b"
                // 200 ms later cancels the "a" task, and a single search for "ab" fires about 500
                // ms after "b".
                if (searchDelayTimer != null) {
                    searchDelayTimer.cancel();
                    searchTask.cancel();
                }

                searchDelayTimer = new Timer();
                searchTask = new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer thread, not the UI thread, so listeners must
                        // switch threads before touching views.
                        if (mListener != null) {
                            mListener.onSearchUser(searchText);
                        }
                    }
                };
                searchDelayTimer.schedule(searchTask, 500);
            }
        };
        vh.txtSearch.setTag(watcher);
        vh.txtSearch.addTextChangedListener(watcher);

        vh.txtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the keyboard, drops focus and hides the label. Clear only empties
                // the text, which fires the watcher, relabels the button to Cancel and schedules a
                // search for "".
                if (vh.txtClear.getText().equals(vh.itemView.getContext().getResources().getString(R.string.cancel))) {
                    MCUtils.closeSoftKeyboard(vh.itemView.getContext(), v);
                    vh.txtSearch.clearFocus();
                    vh.txtClear.setVisibility(View.GONE);
                    vh.txtClear.setText("");
                } else if (vh.txtClear.getText().equals(vh.itemView.getContext().getResources().getString(R.string.clear))) {
                    vh.txtSearch.setText("");
                }
            }
        });
    }

    private void setUserItem(RecyclerView.ViewHolder holder, int position) {
        final UserItem vh = (UserItem) holder;
        // Row 0 is the search bar, hence the offset by one.
        final ContactsUser user = users.get(position - 1);

        // Picasso is called only when an avatar URL exists. Otherwise a recycled row drops the
        // previous user's picture and any load still on its way.
        if (user.getAvatar() != null && !user.getAvatar().isEmpty()) {
            Picasso.with(vh.context)
                    .load(user.getAvatar())
                    .fit()
                    .placeholder(vh.context.getResources().getDrawable(R.drawable.placeholder_user))
                    .into(vh.avatar);
        } else {
            Picasso.with(vh.context).cancelRequest(vh.avatar);
            vh.avatar.setImageDrawable(vh.context.getResources().getDrawable(R.drawable.placeholder_user));
        }

        vh.txtTitle.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
        vh.txtDesc.setText(user.getJobTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onUserClicked(user);
                }
            }
        });

        // The button is shown if either the phone or the mobile number is non-empty. The listener
        // receives both numbers as they are, so one of them may be empty or null.
        boolean hasCallNumber = !TextUtils.isEmpty(user.getPhone()) || !TextUtils.isEmpty(user.getMobile());

        vh.btnPhone.setVisibility(hasCallNumber ? View.VISIBLE : View.GONE);

        if (hasCallNumber) {
            vh.btnPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        String name = String.format("%s %s", user.getFirstName(), user.getLastName());
                        mListener.onPhoneCallClicked(name, user.getPhone(), user.getMobile());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the search bar row.
        return users == null ? 0 : users.size() + 1;
    }

    /**
     * Swaps the list reference without copying it. It rebinds every row, including the search bar.
     */
    public void setUsers(ArrayList<ContactsUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Returns null before any text has been entered.
     */
    public String getSearchText() {
        return searchText;
    }

    public class SearchBarItem extends RecyclerView.ViewHolder {
        EditText txtSearch;
        TextView txtClear;

        public SearchBarItem(View itemView) {
            super(itemView);

            txtSearch = (EditText) itemView.findViewById(R.id.txt_search);
            txtClear = (TextView) itemView.findViewById(R.id.txt_clear);
        }
    }

    /**
     * The parent's context is kept so that Picasso and resource lookups can run in setUserItem.
     */
    public class UserItem extends RecyclerView.ViewHolder {
        public Context context;
        public ImageView avatar;
        public TextView txtTitle;
        public TextView txtDesc;
        public ImageButton btnPhone;

        public UserItem(Context context, View view) {
            super(view);
            this.context = context;

            avatar = (ImageView) view.findViewById(R.id.avatar);
            txtTitle = (TextView) view.findViewById(R.id.txt_name);
            txtDesc = (TextView) view.findViewById(R.id.txt_desc);
            btnPhone = (ImageButton) view.findViewById(R.id.btn_phone);
        }
    }

    /**
     * onSearchUser is called from the debounce Timer thread. The other two methods are called from
     * view click handlers.
     */
    public interface OnItemClickedListener {
        void onUserClicked(ContactsUser user);

        void onPhoneCallClicked(String name, String phoneNumber, String mobile);

        void onSearchUser(String query);
    }
}
