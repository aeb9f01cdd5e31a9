/*
 * Shows the current user's chat sessions as a list inside the given CCBViewFilpper, with unread
 * badges, a hidden search box, pull-to-refresh and swipe-to-delete. doSearch runs two IMHelper
 * session queries off the main thread. It merges their "num" values by "otheruserId" and then
 * hands the array to SessionAdataper on the main thread. init registers the view with
 * HandlerHelper, and that registration is removed on detach; a 1057 message reloads the list.
 * Deleting a row, whether by swiping or by the row's delete button, goes through
 * SessionAdataper.removeItem. That call tells IMHelper to drop the session before removing the row
 * locally.
 */
package com.symetor.ecpmobile.ecp.vc.msg.im;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.IMHelper;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.vc.main.views.CCBViewFilpper;
import com.symetor.ecpmobile.ecp.vc.msg.push.MessageActivity;
import com.symetor.ecpmobile.ecp.views.ClearEditText;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;

public class IMSession extends LinearLayout implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, TextWatcher, TextView.OnEditorActionListener, HandlerHelper.HandlerListener {

    private ClearEditText search_input;/* 搜索内容 */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recycler;
    private SessionAdataper adataper;
    private LinearLayoutManager mLayoutManager;
    private ItemTouchHelper itemTouchHelper;
    /**
     * The width is read once in init. It sets each row's content width and the one-fifth swipe
     * threshold.
     */
    private int screenwidth;
    private CCBViewFilpper container;

    public IMSession(Context context, CCBViewFilpper ccbViewFilpper) {
        super(context);
        container = ccbViewFilpper;
        LayoutInflater.from(context).inflate(R.layout.im_session, this);
        init();
    }

    public void init() {
        // Registration happens in the constructor path, while removal happens in
        // onDetachedFromWindow.
        HandlerHelper.getInstance().addHandleListener(this);
        screenwidth = getContext().getResources().getDisplayMetrics().widthPixels;
        findViewById(R.id.contact).setOnClickListener(this);
        // 搜索框
        search_input = (ClearEditText) findViewById(R.id.search_input);
        search_input.addTextChangedListener(this);
        search_input.setOnEditorActionListener(this);
        // The box is hidden at start, but text set on it still reaches the watcher and starts
        // searches.
        search_input.setVisibility(GONE);
        // 刷新控件
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        // Moves the refresh spinner's resting position down by 24 dp, converted to pixels for the
        // current screen.
        refreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue
                        .applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                24, getResources()
                                        .getDisplayMetrics()));
        // 列表控件
        recycler = (RecyclerView) findViewById(R.id.recycler);
        mLayoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(mLayoutManager);
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Up and down drag flags plus left and right swipe flags are given. The delete is
                // driven from onChildDrawOver through the scroll offset.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                adataper.removeItem(viewHolder.getAdapterPosition());
            }

            // Remembers across frames that the current swipe has passed the threshold, so that the
            // release frame can delete the row.
            private boolean remove;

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
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false means a drag never reorders rows, even though UP and DOWN are
                // allowed.
                return false;
            }

            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }


            // 横向滑动超过屏幕宽度五分之一后松手即删除该会话
            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The row's content is scrolled by the finger's offset instead of being
                // translated.
                viewHolder.itemView.scrollTo(-(int) dX, -(int) dY);
                // The flag is set only while the finger is down and past one-fifth of the screen,
                // and cleared only after release back under it. On a 1080-pixel screen the
                // threshold is 216 pixels: dragging 300 pixels and letting go deletes the row,
                // while dragging 150 pixels does not.
                if (Math.abs(dX) > screenwidth / 5 && !remove && isCurrentlyActive) {
                    remove = true;
                } else if (Math.abs(dX) < screenwidth / 5 && remove && !isCurrentlyActive) {
                    remove = false;
                }
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && remove && !isCurrentlyActive) {
                    // A negative adapter position means the holder no longer maps to a row, so no
                    // delete is tried.
                    if (viewHolder != null && viewHolder.getAdapterPosition() >= 0) {
                        adataper.removeItem(viewHolder.getAdapterPosition());
                        remove = false;
                    }
                }
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        });
        itemTouchHelper.attachToRecyclerView(recycler);
        // The adapter starts empty; the first data arrives from doSearch when the view is
        // attached.
        adataper = new SessionAdataper(getContext(), new JSONArray());
        recycler.setAdapter(adataper);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_0));
        recycler.addItemDecoration(itemDecoration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each time the view is attached, the full session list is reloaded with no filter.
        doSearch("");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HandlerHelper.getInstance().removeHandleListener(this);
    }

    /**
     * 搜索操作
     *
     * @param key 搜索关键字
     */
    public void doSearch(String key) {
        // The first task runs with the key as its parameter. Its return value becomes the
        // parameter of the follow-up task, which runs on the main thread and updates the adapter
        // and spinner.
        new HTask(key) {
            @Override
            public Object doTask(Object param) {
                String key = (String) param;
                // A null or blank key becomes null, which queries without a filter. Any other key
                // is wrapped in % on both sides, so "ab" becomes "%ab%".
                if (key == null || key.trim().length() == 0) {
                    key = null;
                } else {
                    key = "%" + key + "%";
                }
                JSONArray session = IMHelper.getInstance().querySession(IMHelper.getInstance().getCurrentChatId(), null, key);
                JSONArray unreaders = IMHelper.getInstance().querySession(IMHelper.getInstance().getCurrentChatId(), false, key);
                // An empty or null first result yields an empty array, so the list is cleared
                // rather than left stale.
                if (session == null || session.length() == 0) {
                    return new JSONArray();
                } else {
                    for (int i = 0; i < session.length(); i++) {
                        // Every session first gets a count of 0, so sessions without a match in
                        // the second query show no badge.
                        session.optJSONObject(i).put("num", 0);
                    }
                    if (unreaders == null || unreaders.length() == 0) {
                        return session;
                    }
                    // Counts are matched by "otheruserId". For example, sessions A and B with a
                    // second-query row for A holding num 3 end as A = 3 and B = 0.
                    for (int i = 0; i < session.length(); i++) {
                        JSONObject data = session.optJSONObject(i);
                        JSONObject find = findUnReadData(unreaders, data.optString("otheruserId"));
                        if (find != null) {
                            data.put("num", find.optInt("num"));
                        } else {
                            data.put("num", 0);
                        }
                    }
                    return session;
                }
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object param) {
                adataper.setData((JSONArray) param);
                refreshLayout.setRefreshing(false);
                return null;
            }
        }.setMainThread(true)).exe();
    }

    /**
     * Linear scan returning the first row whose "otheruserId" equals the id, or null when none
     * does.
     */
    private JSONObject findUnReadData(JSONArray unreaders, String otherId) {
        for (int i = 0; i < unreaders.length(); i++) {
            JSONObject object = unreaders.optJSONObject(i);
            if (otherId.equals(object.optString("otheruserId"))) {
                return object;
            }
        }
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact:
                // The contact button opens MessageActivity on top of the current context.
                getContext().startActivity(new Intent(getContext(), MessageActivity.class));
                break;
        }
    }


    @Override
    public void onRefresh() {
        search_input.setText("");
        doSearch("");
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit starts a new background search; results are applied in the order the tasks
        // complete.
        doSearch(editable.toString());
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Search and Done both run the query, then clear the box. The text watcher is detached
        // while clearing, so no second, unfiltered search starts.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            // The spinner is shown here and turned off by doSearch's main-thread step.
            refreshLayout.setRefreshing(true);
            CommHelper.hideKeyBord(getContext(), search_input);
            doSearch(textView.getText().toString());
            search_input.removeTextChangedListener(this);
            search_input.setText("");
            search_input.addTextChangedListener(this);
            return true;
        }
        return false;
    }

    public class SessionAdataper extends RecyclerView.Adapter<SessionViewHolder> implements IMSession.OnClickListener {

        /**
         * This reference is replaced wholesale by setData, and removeItem edits it in place.
         */
        private JSONArray data;
        private Context context;

        public SessionAdataper(Context context, JSONArray data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public SessionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_im_session, viewGroup, false);
            SessionViewHolder holder = new SessionViewHolder(inflate);
            return holder;
        }

        @Override
        public void onBindViewHolder(SessionViewHolder sessionViewHolder, int i) {
            // The listener is reattached on every bind, so a recycled holder always reports to
            // this adapter.
            sessionViewHolder.setOnClickListener(this);
            // The row's position is fixed at bind time and is what clicks and deletes later use.
            sessionViewHolder.bindData(i, data.optJSONObject(i));
        }

        @Override
        public int getItemCount() {
            return data.length();
        }

        /**
         * Swaps in the new array without copying; later changes to that array show up in the list.
         */
        public void setData(JSONArray json) {
            data = json;
            adataper.notifyDataSetChanged();
        }

        public void addData(JSONArray json) {
            this.data.put(json);
            adataper.notifyDataSetChanged();
        }

        /**
         * An index with no row, such as -1, only refreshes the list. Otherwise the session for
         * that "otheruserId" is removed through IMHelper first, and then from the local array.
         */
        public void removeItem(int index) {
            JSONObject jsonObject = data.optJSONObject(index);
            if (jsonObject == null) {
                notifyDataSetChanged();
            } else {
                IMHelper.getInstance().dealSession(IMHelper.getInstance().getCurrentChatId(), jsonObject.optString("otheruserId"));
                data.remove(index);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onItemClick(int pos, JSONObject data) {
            if (data != null) {
                // Opens the chat using the row's "otheruserId" and "cname".
                MainUtils.webopenchat(getContext(), data.optString("otheruserId"), data.optString("cname"));
            }
        }
    }

    private class SessionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView item_icon;
        private TextView item_num;
        private TextView item_title;
        private TextView item_name;
        private TextView item_time;
        private RelativeLayout container;
        /**
         * The row's position at its last bind; used for both delete and item clicks.
         */
        private int Index;
        private JSONObject data;
        private IMSession.OnClickListener listener;
        private View con, delete;

        public SessionViewHolder(View itemView) {
            super(itemView);
            con = itemView;
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_num = (TextView) itemView.findViewById(R.id.item_num);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_time = (TextView) itemView.findViewById(R.id.item_date);
            container = (RelativeLayout) itemView.findViewById(R.id.items);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // Making the content exactly one screen wide leaves the delete control beyond the
            // right edge. The user reveals it by scrolling the row's HorizontalScrollView.
            params.width = screenwidth;
            container.setLayoutParams(params);
            container.requestLayout();
            delete = itemView.findViewById(R.id.item_del);
            delete.setOnClickListener(this);
        }

        public void bindData(int i, JSONObject data) {
            ((HorizontalScrollView) con).scrollTo(0, 0);
            this.data = data;
            this.Index = i;
            item_icon.setImageResource(R.drawable.im_user);
            item_title.setText(data.optString("msg"));
            item_name.setText(data.optString("cname"));
            item_time.setText(data.optString("time"));
            int num = data.optInt("num");
            // Zero or negative counts hide the badge but keep its space. Counts above 99 show as
            // 99, so 150 displays "99".
            if (num <= 0) {
                item_num.setText("");
                item_num.setVisibility(View.INVISIBLE);
            } else {
                if (num > 99) num = 99;
                item_num.setVisibility(View.VISIBLE);
                item_num.setText("" + num);
            }
        }

        public void setOnClickListener(IMSession.OnClickListener l) {
            this.listener = l;
            // Clicks are taken on the content area only; the delete control has its own listener
            // set in the constructor.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The content container is a RelativeLayout, so only the delete control reaches this
            // branch. It deletes the row at the bound index and scrolls the row closed.
            if (view instanceof TextView) {
                IMSession.this.delte(Index);
                ((HorizontalScrollView) con).scrollTo(0, 0);
                return;
            }
            if (listener != null) {
                listener.onItemClick(Index, data);
            }
        }
    }

    /**
     * Public entry point that the holders use to delete a row by position.
     */
    public void delte(int index) {
        adataper.removeItem(index);
    }

    public interface OnClickListener {
        void onItemClick(int pos, JSONObject data);
    }

    @Override
    public void handleMessage(Message msg, boolean isMainThread) {
        // On message 1057 this view marks IMHelper as in session mode, clears the search box and
        // reloads everything. It then posts message 1058 back through HandlerHelper.
        if (msg.what == 1057) {
            IMHelper.getInstance().setISSession(true);
            search_input.setText("");
            doSearch("");
            HandlerHelper.getInstance().sendMessage(true, 200, 1058);
        }
    }
}
