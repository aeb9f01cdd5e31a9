package com.symetor.ecpmobile.ecp.vc.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.IMHelper;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.vc.main.views.CCBViewFilpper;
import com.symetor.ecpmobile.ecp.vc.msg.push.MessageActivity;
import com.symetor.ecpmobile.ecp.views.ClearEditText;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.HFFindView;
import com.symetor.ecpmobilecore.annotation.HFLayout;
import com.symetor.ecpmobilecore.annotation.HFSetListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Session list tab. It shows the chat sessions for the current chat id with unread counts, offers
 * search and pull-to-refresh, and deletes a session on swipe or via the row's delete view.
 */
@HFLayout(layout = R.layout.im_session)
public class MessageFragment extends MainBaseFragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, TextView.OnEditorActionListener, View.OnClickListener {
    private CCBViewFilpper container;
    @HFFindView(Id = R.id.refresh)
    private SwipeRefreshLayout refreshLayout;
    @HFFindView(Id = R.id.recycler)
    private RecyclerView recycler;
    @HFFindView(Id = R.id.search_input)
    private ClearEditText search_input;
    @HFSetListener(Id = R.id.contact)
    private View contact;
    private LinearLayoutManager mLayoutManager;
    private ItemTouchHelper itemTouchHelper;
    private int screenwidth;

    @Override
    public void init() {
        // The listener is registered here but removed in onPause and never added again on resume,
        // so messages stop after the first pause.
        HandlerHelper.getInstance().addHandleListener(this);
        screenwidth = getContext().getResources().getDisplayMetrics().widthPixels;
        search_input.addTextChangedListener(this);
        search_input.setOnEditorActionListener(this);
        search_input.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(this);
        // The refresh spinner ends 24dp below the top, converted to pixels for this display.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));


        mLayoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(mLayoutManager);
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            private boolean remove;

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only up and down are given as drag flags and no swipe flags, and onMove always
                // refuses, so rows never reorder. Deletion is driven by the horizontal offset
                // handled in onChildDrawOver.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }


            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                adataper.removeItem(viewHolder.getAdapterPosition());
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The row content is scrolled against the finger offset instead of being
                // translated. For example, dX = -150 scrolls the content 150px to the right.
                viewHolder.itemView.scrollTo(-(int) dX, -(int) dY);
                // One fifth of the screen width is the delete threshold, e.g. 216px on a 1080px
                // screen. Passing it while the finger is down arms the delete, and dropping back
                // under it after release disarms it.
                if (Math.abs(dX) > (screenwidth / 5) && !remove && isCurrentlyActive) {
                    remove = true;
                } else if (Math.abs(dX) < (screenwidth / 5) && remove && !isCurrentlyActive) {
                    remove = false;
                }
                // The delete runs only once the finger is lifted during a swipe state. A position
                // of -1, meaning the row is no longer in the adapter, is skipped.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && remove && !isCurrentlyActive) {

                    if (viewHolder != null && viewHolder.getAdapterPosition() >= 0) {
                        adataper.removeItem(viewHolder.getAdapterPosition());
                        remove = false;
                    }
                }
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        });
        itemTouchHelper.attachToRecyclerView(recycler);

        // The adapter starts empty and is filled by doSearch on resume.
        adataper = new SessionAdataper(getContext(), new JSONArray());
        recycler.setAdapter(adataper);
        DividerItemDecoration des = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        des.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_0));
        recycler.addItemDecoration(des);


    }


    public void updateUI() {
        doSearch("");
    }

    @Override
    public void onResume() {
        super.onResume();
        doSearch("");
    }

    @Override
    public void onPause() {
        super.onPause();
        HandlerHelper.getInstance().removeHandleListener(this);
    }

    private SessionAdataper adataper;

    /**
     * Queries run on a worker task, and the adapter is updated afterwards on the main thread. A
     * blank or null search lists all sessions. Other text becomes a SQL LIKE pattern such as
     * "%abc%".
     */
    public void doSearch(String search) {

        new HTask(search) {

            @Override
            public Object doTask(Object o) {

                String search2 = (String) o;
                if (search2 == null || search2.trim().length() == 0) search2 = null;
                else search2 = "%" + search2 + "%";
                // The first query, with a null flag, returns the sessions. The second, with false,
                // returns the unread counts per other user.
                JSONArray success = IMHelper.getInstance().querySession(IMHelper.getInstance().getCurrentChatId(), null, search2);
                JSONArray unread = IMHelper.getInstance().querySession(IMHelper.getInstance().getCurrentChatId(), false, search2);

                // An empty session list short-circuits, so unread rows with no matching session
                // are ignored.
                if (success == null || success.length() == 0) return new JSONArray();

                // 设置默认都为0
                for (int i = 0; i < success.length(); i++) {
                    success.optJSONObject(i).put("num", 0);
                }

                // 找对应的数量
                if (unread == null || unread.length() == 0) return success;
                for (int i = 0; i < success.length(); i++) {
                    JSONObject successJSON = success.optJSONObject(i);
                    // Sessions are matched to unread counts by otheruserId with a linear scan,
                    // which costs O(sessions × unread).
                    JSONObject find = findUnReadData(unread, successJSON.optString("otheruserId"));
                    if (find != null) {
                        successJSON.put("num", find.optInt("num"));
                    } else {
                        successJSON.put("num", 0);
                    }
                }

                return success;
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object o) {
                JSONArray sessions = (JSONArray) o;
                adataper.setData(sessions);
                refreshLayout.setRefreshing(false);
                return null;
            }
        }.setMainThread(true)).exe();
    }

    private JSONObject findUnReadData(JSONArray unread, String otheruserId) {
        for (int i = 0; i < unread.length(); i++) {
            JSONObject item = unread.optJSONObject(i);
            if (otheruserId.equals(item.optString("otheruserId"))) return item;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contact) {
            getContext().startActivity(new Intent(getContext(), MessageActivity.class));
        }
    }


    @Override
    public void onRefresh() {
        // Clearing the text also fires afterTextChanged, which runs its own search, so a refresh
        // runs two searches.
        search_input.setText("");
        doSearch("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every keystroke starts a new query. The results are applied in whatever order the tasks
        // finish.
        doSearch(s.toString());
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            refreshLayout.setRefreshing(true);
            CommHelper.hideKeyBord(getContext(), search_input);
            doSearch(v.getText().toString());
            // Clearing the field right after searching fires afterTextChanged with an empty
            // string. That starts a second query for the full list, which can overwrite the
            // filtered result.
            search_input.setText("");
            return true;
        }
        return false;
    }

    @Override
    public void handleMessage(final Message msg, boolean inSubThread) {

        switch (msg.what) {
            // Message 1057 marks the session state, reloads the full list, and then sends 1058
            // with a 200 delay.
            case 1057:
                IMHelper.getInstance().setISSession(true);
                search_input.setText("");
                doSearch("");
                HandlerHelper.getInstance().sendMessage(true, 200, 1058);
                break;
        }


    }

    public void delte(int index) {
        adataper.removeItem(index);
    }


    public interface OnMessageClickListener {
        public void onItemClick(int position, JSONObject data);
    }

    public class SessionAdataper extends RecyclerView.Adapter<SessionViewHolder> implements OnMessageClickListener {
        private Context context;
        private JSONArray data;

        public SessionAdataper(Context context, JSONArray data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(context).inflate(R.layout.item_im_session, parent, false);
            return new SessionViewHolder(item);
        }

        @Override
        public void onBindViewHolder(SessionViewHolder holder, int position) {
            holder.setOnClickListener(this);
            holder.bindData(position, data.optJSONObject(position));
        }

        @Override
        public int getItemCount() {
            return data.length();
        }

        public void setData(JSONArray data) {
            this.data = data;
            // This notifies through the fragment's adapter field rather than this instance. It
            // assumes that field is this adapter.
            adataper.notifyDataSetChanged();
        }

        public void addData(JSONArray data) {
            // The whole array is put as one nested element, not appended item by item.
            this.data.put(data);
            adataper.notifyDataSetChanged();
        }

        public void removeItem(int position) {
            JSONObject removeItem = data.optJSONObject(position);
            // A stale position with no row just refreshes the list, so nothing is deleted.
            if (removeItem == null) {
                notifyDataSetChanged();
                return;
            }
            // The session is removed from storage before it leaves the in-memory list.
            IMHelper.getInstance().dealSession(IMHelper.getInstance().getCurrentChatId(), removeItem.optString("otheruserId"));
            data.remove(position);
            notifyDataSetChanged();

        }

        @Override
        public void onItemClick(int position, JSONObject data) {
            if (data != null) {
                MainUtils.webopenchat(getContext(), data.optString("otheruserId"), data.optString("cname"));
            }
        }
    }

    private class SessionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView item_title, item_name, item_time, item_num;
        private ImageView item_icon;
        private OnMessageClickListener listener;
        private int Index;
        private JSONObject data;
        private RelativeLayout container;
        private View con;


        private View delete;

        public SessionViewHolder(View itemView) {
            super(itemView);
            this.con = itemView;
            item_icon = itemView.findViewById(R.id.item_icon);
            item_num = itemView.findViewById(R.id.item_num);
            item_title = itemView.findViewById(R.id.item_title);
            item_name = itemView.findViewById(R.id.item_name);
            item_time = itemView.findViewById(R.id.item_date);
            container = itemView.findViewById(R.id.items);
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            // The content area is forced to the full screen width, so the delete view sits
            // off-screen inside the HorizontalScrollView until the row is scrolled.
            layoutParams.width = screenwidth;
            container.setLayoutParams(layoutParams);
            container.requestLayout();
            delete = itemView.findViewById(R.id.item_del);
            delete.setOnClickListener(this);

        }

        public void bindData(int position, JSONObject object) {
            ((HorizontalScrollView) con).scrollTo(0, 0);
            this.data = object;
            this.Index = position;
            item_icon.setImageResource(R.drawable.im_user);
            item_title.setText(object.optString("msg"));
            item_name.setText(object.optString("cname"));
            try {
                // If the time fails to parse, the previous text is left on a recycled row.
                Date date = TimeHelper.parseStamp(object.optString("time"), 1);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String time = formatter.format(date);
                item_time.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            int num = object.optInt("num");
            if (num > 0) {
                // Counts above 99 display as 99.
                if (num > 99) num = 99;
                item_num.setVisibility(View.VISIBLE);
                item_num.setText(num + "");
            } else {
                item_num.setText("");
                item_num.setVisibility(View.INVISIBLE);
            }


        }

        public void setOnClickListener(OnMessageClickListener listener) {
            this.listener = listener;
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Any TextView click is treated as delete. This relies on the row container not being
            // a TextView.
            if (v instanceof TextView) {
                MessageFragment.this.delte(Index);
                ((HorizontalScrollView) con).scrollTo(0, 0);
                return;
            }
            if (listener != null) {
                listener.onItemClick(Index, data);
            }
        }
    }
}
