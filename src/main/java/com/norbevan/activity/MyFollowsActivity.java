/*
 * Shows a paged list of the users one user follows, ten per page, and lets a row's follow state be
 * flipped. initData sends page 1 for the "uid" extra through a params map, and loadMore later
 * reuses that map with the next page number. toggleFollow picks an unfollow or a follow request
 * from the row's stored state. onResume applies follow changes recorded in
 * GlobalApplication.followStates to rows found through followedMap. The activity is its own
 * gesture listener, and every gesture callback it implements returns false.
 */
package com.norbevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbevan.R;
import com.norbevan.config.ApiUrls;
import com.norbevan.application.GlobalApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyFollowsActivity extends Activity implements GestureDetector.OnGestureListener {
    FollowsAdapter adapter;
    List followsList = new ArrayList();
    boolean canLoad = true;
    int page = 1;
    ListView listView;
    ImageView backButton;
    TextView titleView;
    TextView showsView;
    GestureDetector gestureDetector;
    /**
     * Maps a user id to its row index in followsList. onResume uses each index directly, so each
     * one must be valid for the current list.
     */
    public HashMap followedMap = new HashMap();

    Map params;
    String uid;

    private void requestFollows(Map params) {
        new FollowsListRequest(this, this, ApiUrls.followsList,
                params);

    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.praiseListView);
        View view = new View(this);

        // The empty footer is added before setAdapter, which older ListView versions require for
        // footer views.
        listView.addFooterView(view);
        adapter = new FollowsAdapter(this);
        listView.setAdapter(adapter);
        backButton = (ImageView) findViewById(R.id.praiseListView_back);
        titleView = (TextView) findViewById(R.id.praiseListView_title);
        showsView = (TextView) findViewById(R.id.follows_tvShows);

        gestureDetector = new GestureDetector(this);
        gestureDetector
                .setOnDoubleTapListener(new FollowsDoubleTapListener(this));
    }

    private void initData() {
        titleView.setText("关注");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        uid = extras.getString("uid");

        params = new HashMap();
        params.put("userId", uid);
        params.put("page", "" + page);
        params.put("perpage", "10");
        requestFollows(params);
        backButton.setOnClickListener(new FollowsBackListener(this));
        listView.setOnScrollListener(new FollowsScrollListener(this));
    }

    /**
     * Synchronized so that two calls cannot both raise page at once. Example: page 2 becomes 3 and
     * "page" is set to "3" in the shared map, with userId and perpage unchanged.
     */
    synchronized void loadMore() {
        if (this.canLoad) {
            Toast.makeText(this, "开始加载", Toast.LENGTH_SHORT).show();
            this.page++;
            params.put("page", "" + page);
            requestFollows(params);
        }
    }

    /**
     * position must index a row of followsList that holds "uid" and "isFollow". Only the exact
     * string "1" counts as followed and sends UnfollowRequest; "0", null or any other value sends
     * FollowRequest. Example: a row with isFollow "1" and uid "42" sends focusId "42" to the
     * unfollow URL, together with the row's view, position and id.
     */
    void toggleFollow(int position, TextView followStateView) {

        // A local map kept apart from the paging params field, so the page keys are neither sent
        // nor changed here.
        Map params = new HashMap();
        String focusId = (String) ((Map) this.followsList.get(position))
                .get("uid");
        params.put("focusId", focusId);
        boolean isFollowed = "1".equals(((Map) this.followsList.get(position))
                .get("isFollow"));
        if (isFollowed) {
            new UnfollowRequest(this, this, ApiUrls.unfollow,
                    params, followStateView, position, focusId);
        } else {
            new FollowRequest(this, this, ApiUrls.follow, params,
                    followStateView, position, focusId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_list);
        initViews();
        initData();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Apply follow-state changes made elsewhere to the listed users
        if (GlobalApplication.followStates.size() != 0) {
            Iterator stateIterator = GlobalApplication.followStates.entrySet().iterator();

            while (stateIterator.hasNext()) {
                Map.Entry stateEntry = (Map.Entry) stateIterator.next();
                String focusId = (String) stateEntry.getKey();
                boolean followState = (boolean) stateEntry.getValue();
                Iterator it = followedMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String key = (String) entry.getKey();
                    int position = (int) entry.getValue();
                    if (focusId.equals(key)) {
                        String isFollowed = "";
                        if (followState) {
                            isFollowed = "1";
                        } else {
                            isFollowed = "0";
                        }
                        Map lvMap = (Map) this.followsList.get(position);
                        lvMap.put("isFollow", isFollowed);
                    }
                }
            }
            // The refresh runs whenever followStates has entries, even if none of them matched a
            // row.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach the detector first so FollowsDoubleTapListener sees double taps; the
        // default handling still decides the return value.
        this.gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
