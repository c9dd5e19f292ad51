/*
 * Shows a paged list of one user's fans, ten per page, and keeps each row's follow state in step
 * with changes made on other screens. initData builds one params map from the "uid" extra and page
 * 1 and sends the first request. While canLoad is true, loadMore raises the page in that same map
 * and sends again. onResume copies entries from GlobalApplication.followStates into the row maps
 * of fansList, finding each row through followedMap. The activity is its own gesture listener, and
 * every gesture callback it implements returns false.
 */
package com.norbevan.activity;

import android.app.Activity;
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

public class MyFansActivity extends Activity implements GestureDetector.OnGestureListener {
    FansAdapter adapter;
    List fansList = new ArrayList();
    /**
     * Gate for loadMore; this class only reads it.
     */
    boolean canLoad = true;
    int page = 1;
    ListView listView;
    ImageView backButton;
    TextView titleView;
    TextView showsView;
    GestureDetector gestureDetector;
    /**
     * Maps a user id to its row index in fansList. onResume uses each index directly, so each one
     * must still be valid for the current list.
     */
    public HashMap followedMap = new HashMap();

    Map params;

    private void requestFans(Map params) {
        new FansListRequest(this, this, ApiUrls.fansList,
                params);

    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.praiseListView);
        View view = new View(this);

        // The empty footer is added before setAdapter, which older ListView versions require for
        // footer views.
        listView.addFooterView(view);
        adapter = new FansAdapter(this);
        listView.setAdapter(adapter);
        backButton = (ImageView) findViewById(R.id.praiseListView_back);
        titleView = (TextView) findViewById(R.id.praiseListView_title);
        showsView = (TextView) findViewById(R.id.follows_tvShows);

        gestureDetector = new GestureDetector(this);
        gestureDetector.setOnDoubleTapListener(new FansDoubleTapListener(this));
    }

    private void initData() {
        Bundle extras = this.getIntent().getExtras();
        String uid = extras.getString("uid");
        titleView.setText("粉丝");

        params = new HashMap();
        params.put("userId", uid);
        params.put("page", "" + page);
        params.put("perpage", "10");
        requestFans(params);
        backButton.setOnClickListener(new FansBackListener(this));
        listView.setOnScrollListener(new FansScrollListener(this));
    }

    /**
     * Synchronized so that two calls cannot both read and raise page at once. Example: page 1
     * becomes 2 and the shared map's "page" is set to "2", while userId and perpage are sent again
     * unchanged.
     */
    synchronized void loadMore() {
        if (this.canLoad) {
            Toast.makeText(this, "开始加载", Toast.LENGTH_SHORT).show();
            this.page++;
            params.put("page", "" + page);
            requestFans(params);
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
                        Map lvMap = (Map) this.fansList.get(position);
                        lvMap.put("isFollow", isFollowed);
                    }
                }
            }
            // The refresh runs whenever followStates has entries, even if none of them matched a
            // row here.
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
        // Every touch goes to the detector first so double taps reach FansDoubleTapListener; the
        // return value still comes from the default handling.
        this.gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
