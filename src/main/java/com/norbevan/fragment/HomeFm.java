/*
 * Builds the home screen: an auto-advancing slide pager in the list header, with indicator dots,
 * above a list of event rows. initData gets the home-page JSON, from a synchronous POST carrying
 * the stored token or from the copy cached in GlobalApplication. It passes the JSON to parseData,
 * which swaps home_slides and home_events (and the matching GlobalApplication lists) on the main
 * thread. initSuccessView wires the pager, dots, list and listeners, and both adapters read those
 * shared lists. MyHandler advances the pager every 2000 ms; touching a slide pauses it, and
 * onDestroy stops it.
 */
package com.norbevan.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norbevan.R;
import com.norbevan.activity.WebActivity;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.MyBaseFragment;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.LoadingPager;
import com.norbevan.utils.SPUtils;
import com.norbevan.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFm extends MyBaseFragment {
    private ViewPager guidePages;
    private LinearLayout viewGroup;
    private MyListView listview;

    private ArrayList<View> viewList = new ArrayList<View>();

    /**
     * Each map holds the keys home_pager_title and home_pager_img. MyViewPagerAdapter and
     * initPoints read this list.
     */
    public List<Map<String, String>> home_slides = new ArrayList<Map<String, String>>();
    /**
     * Each map holds eight home_events_* keys. A list row at position p shows index p - 1, because
     * the header takes position 0.
     */
    public List<Map<String, String>> home_events = new ArrayList<Map<String, String>>();

    private ScheduledExecutorService scheduledExecutorService;


    /**
     * One dot per slide, built by initPoints. onPageSelected indexes this array by page position,
     * so its length has to match the pager's page count.
     */
    private ImageView[] imageViews;

    /**
     * The page last reported by onPageSelected; the handler below jumps the pager back to it.
     */
    private int currentItem;

    private View view1;
    View view;
    View header;
    View footl;
    private LoadingPager loadingPager;
    private LoadingPager.LoadedResult state;
    private String jsonString;

    FragmentActivity activity;

    MyViewPagerAdapter mVpAdapter;//ViewPager的适配器
    HomeListBaseAdapter mLVAdapter;//ListView的适配器
    BitmapUtils mBitmapUtils;
    MyHandler mHandler;

    // 切换当前显示的图片
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            guidePages.setCurrentItem(currentItem);// 切换当前显示的图片
        }

        ;
    };

    // 事件监听
    private void clickListener() {
        // pagerView的点击事件
        guidePages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;

                // 遍历小圆圈，找到对应的图片，与当前对象课源图片进行比较，若相等则当前页面+小白点
                for (int i = 0; i < imageViews.length; i++) {
                    if (position == i) {
                        imageViews[i].setImageResource(R.drawable.page_focused);
                    } else {
                        imageViews[i].setImageResource(R.drawable.page_unfocused);
                    }
                }
            }
        });


        // listview的点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and the last position is the footer, so only taps
                // between them map to events, at position - 1. With 3 events the count is 5, and taps
                // 1..3 open events 0..2.
                if (position > 0 && position < parent.getCount() - 1) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("position", position - 1);
                    intent.putExtra("eid", home_events.get(position - 1).get("home_events_eid"));
                    startActivity(intent);
                }
            }
        });

    }


    //解析数据
    private void parseData(String json) {

        // Everything is parsed into temporary lists first. A JSONException partway through
        // therefore leaves the fragment and global lists unchanged, because they are only cleared
        // after parsing succeeds. This runs on initData's worker thread, so the lists the
        // adapters read are replaced on the main thread, through handler.
        final List<Map<String, String>> slides = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> event = new ArrayList<Map<String, String>>();

        JSONObject obj = null;
        try {
            obj = new JSONObject(json);

            JSONArray obj_slides = obj.getJSONArray("slides");
            for (int i = 0; i < obj_slides.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject obj_list = obj_slides.getJSONObject(i);
                String home_pager_title = obj_list.getString("title");
                String home_pager_img = obj_list.getString("img");

                //将数据添加进map集合
                map.put("home_pager_title", home_pager_title);
                map.put("home_pager_img", home_pager_img);

                slides.add(map);
            }


            JSONArray obj_events = obj.getJSONArray("events");
            for (int i = 0; i < obj_events.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject obj_list = obj_events.getJSONObject(i);
                String home_events_title = obj_list.getString("title");
                String home_events_eid = obj_list.getString("eid");
                String home_events_name = obj_list.getString("name");
                String home_events_img = obj_list.getString("img");
                String home_events_signNum = obj_list.getString("signNum");
                String home_events_feature = obj_list.getString("feature");
                String home_events_url = obj_list.getString("url");
                String home_events_shareUrl = obj_list.getString("shareUrl");

                //将数据添加进map集合
                map.put("home_events_eid", home_events_eid);
                map.put("home_events_name", home_events_name);
                map.put("home_events_title", home_events_title);
                map.put("home_events_img", home_events_img);
                map.put("home_events_signNum", home_events_signNum);
                map.put("home_events_feature", home_events_feature);
                map.put("home_events_url", home_events_url);
                map.put("home_events_shareUrl", home_events_shareUrl);//分享页面地址

                event.add(map);
            }

            // The swap is posted so that the clear-and-add, and the adapters reading these lists,
            // stay on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //清空集合
                    home_slides.clear();
                    home_events.clear();
                    // The static lists receive the same contents as the fragment's lists; getView
                    // reads its row images from GlobalApplication.home_events.
                    GlobalApplication.home_slides.clear();
                    GlobalApplication.home_events.clear();

                    home_slides.addAll(slides);
                    home_events.addAll(event);
                    //下面是拿一份作为全局的
                    GlobalApplication.home_slides.addAll(slides);
                    GlobalApplication.home_events.addAll(event);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    //设置listview数据
    private void setListData() {
        // The adapter is created and attached only once; later calls only refresh it.
        if (mLVAdapter == null) {

            mLVAdapter = new HomeListBaseAdapter();
            listview.setAdapter(mLVAdapter);
        }
        mLVAdapter.notifyDataSetChanged();
    }

    private void startLunBo() {
        if (mHandler == null) {
            mHandler = new MyHandler();
        }
        mHandler.startLunBo();//滚动
    }


    // 这里显示轮播图上的指针
    private void initPoints() {
        imageViews = new ImageView[home_slides.size()];

        for (int i = 0; i < home_slides.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            // Each dot is 20x20 px with 5 px of horizontal padding. Dot 0 starts focused to match
            // the pager's first page.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            imageView.setPadding(5, 0, 5, 0);
            imageViews[i] = imageView;

            if (i == 0) {
                imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
            } else {
                imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
            }

            viewGroup.addView(imageViews[i]);
        }
    }


    // 加载轮播图片
    private void setLunBoPic() {
        // The same create-once-then-notify pattern as setListData.
        if (mVpAdapter == null) {
            mVpAdapter = new MyViewPagerAdapter();
            guidePages.setAdapter(mVpAdapter);
        }
        mVpAdapter.notifyDataSetChanged();

    }


    @Override
    protected View initSuccessView() {
        activity = getActivity();
        view = View.inflate(activity, R.layout.tab_a, null);
        header = LayoutInflater.from(getActivity()).inflate(
                R.layout.viewpage_header, null);
        footl = LayoutInflater.from(getActivity()).inflate(
                R.layout.footl_listview, null);

        guidePages = (ViewPager) header.findViewById(R.id.guidePages);
        viewGroup = (LinearLayout) header.findViewById(R.id.viewGroup);
        listview = (MyListView) view.findViewById(R.id.mylistview);
        // Both views are added before setListData sets the adapter. The header takes list position
        // 0 and the footer the last position, which the item-click listener relies on.
        listview.addFooterView(footl);// 脚布局
        listview.addHeaderView(header);// 头布局

        // 对pagerview进行操作
        mBitmapUtils = new BitmapUtils(getActivity());
        // The adapter must be set before startLunBo, because MyHandler.run reads
        // guidePages.getAdapter().getCount().
        setLunBoPic();
        initPoints();
        startLunBo();

        // 对listview进行操作
        setListData();

        // 对pagerview和listview进行监听和相关操做
        clickListener();

        return view;
    }


    @Override
    protected LoadingPager.LoadedResult initData() {

        LoadingPager.LoadedResult state = null;
        String json = null;
        try {
            // Only the first load goes to the network. The raw JSON is stored in
            // GlobalApplication.homepage_info, and later loads, including those triggered from
            // onResume, parse that cached text.
            if (GlobalApplication.homepage_info == null) {
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                // The token comes from SPUtils, with "" as the default when none is saved.
                params.addBodyParameter("token", SPUtils.get(getActivity(), "token", ""));
                // sendSync blocks until the response arrives, so this method has to stay off the
                // main thread.
                ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, HttpURLs.HOME_URL, params);
                json = responseStream.readString();
                GlobalApplication.homepage_info = json;
            } else {
                json = GlobalApplication.homepage_info;
            }

            parseData(json);
            state = checkState(json);

        } catch (Exception e) {
            e.printStackTrace();
            state = LoadingPager.LoadedResult.ERROR;

        }
        return state;
    }


    @Override
    public void onResume() {
        // Asks the loading pager, if there is one, to load again on every resume, before the
        // superclass's resume runs.
        loadingPager = getLoadingPager();
        if (loadingPager != null) {
            loadingPager.triggerLoadData();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The carousel reposts itself; it ends with the fragment.
        if (mHandler != null) {
            mHandler.stopLunBo();
        }
        super.onDestroy();
    }


    // viewpage适配器
    public class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return home_slides.size() != 0 ? home_slides.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        // Removing the view
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iv = null;
            try {
                iv = new ImageView(activity);
                // FIT_XY stretches the image to the page bounds. BitmapUtils loads the
                // home_pager_img address into the view.
                iv.setScaleType(ImageView.ScaleType.FIT_XY);

                mBitmapUtils.display(iv, home_slides.get(position).get("home_pager_img"));

                iv.setOnTouchListener(new View.OnTouchListener() {

                    private float downX;
                    private float downY;
                    private long downtime;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A finger down pauses the carousel so the slide does not move under it.
                        // Up or cancel restarts it with a fresh 2000 ms delay. Returning true
                        // consumes every touch event on the slide.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getX();
                                downY = event.getY();
                                downtime = System.currentTimeMillis();//手指按下的时间
                                mHandler.stopLunBo();
                                break;

                            case MotionEvent.ACTION_UP:
                                float upX = event.getX();
                                float upY = event.getY();
                                int dx = Math.round(upX - downX);
                                int dy = Math.round(upY - downY);
                                long uptime = System.currentTimeMillis();


                                if (Math.abs(dx) < 5 && Math.abs(dy) < 5 && (uptime - downtime) < 500) {
                                }

                                mHandler.startLunBo();
                                break;

                            case MotionEvent.ACTION_CANCEL:
                                mHandler.startLunBo();
                                break;
                        }
                        return true;
                    }
                });


                container.addView(iv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return iv;
        }

    }

    /**
     * The handler posts itself as its own Runnable, so each run queues the next one 2000 ms later
     * and forms a repeating loop on the main thread.
     */
    private class MyHandler extends Handler implements Runnable {
        @Override
        public void run() {
            // Example: with count 3 and current page 2, (2 + 1) % 3 = 0 wraps back to the first
            // slide. With count 0 the page stays put, but the loop still reposts.
            int count = guidePages.getAdapter().getCount();
            if (count > 0) {
                guidePages.setCurrentItem((guidePages.getCurrentItem() + 1) % count);//取模，不会越界
            }
            postDelayed(this, 2000);//和自己关联
        }

        //开始轮播
        private void startLunBo() {
            // Clearing first means repeated starts, as on every touch-up, never leave two chains
            // of this Runnable queued, which would double the rotation speed.
            stopLunBo();//把所有的消息都清空
            //发送延时消息，出发运行线程（Runnable）
            postDelayed(this, 2000);
        }

        //停止轮播
        private void stopLunBo() {
            // A null token removes every pending callback and message on this handler, including
            // the self-posted Runnable.
            removeCallbacksAndMessages(null);
        }


    }

    //首页listview数据适配器
    private class HomeListBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return home_events.size() != 0 ? home_events.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldEvents hold = null;

            if (convertView == null) {
                hold = new HoldEvents();
                // Only a new row inflates views and looks up its children; recycled rows take
                // their holder back from the tag.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview, null);
                hold.title = (TextView) convertView.findViewById(R.id.home_list_Name);
                hold.image = (ImageView) convertView.findViewById(R.id.home_list_img);
                hold.feature = (TextView) convertView.findViewById(R.id.home_list_feature);
                hold.signNum = (TextView) convertView.findViewById(R.id.home_list_signNum);

                convertView.setTag(hold);
            } else {
                hold = (HoldEvents) convertView.getTag();
            }
            //填充数据
            hold.title.setText(home_events.get(position).get("home_events_title"));
            hold.feature.setText(home_events.get(position).get("home_events_feature"));
            // The signed-up count is shown after a fixed label prefix.
            hold.signNum.setText(" 已报名: " + home_events.get(position).get("home_events_signNum"));

            GlobalApplication app = (GlobalApplication) getActivity().getApplication();
            BitmapUtils bitmapUtils = app.getBitmapUtils();
            // Uses the application's shared BitmapUtils. The address comes from the global copy,
            // which the same posted swap fills with the fragment list's contents.
            bitmapUtils.display(hold.image, GlobalApplication.home_events.get(position).get("home_events_img"));

            return convertView;
        }

    }


    /**
     * The view holder stored as each row's tag, so recycled rows skip repeated findViewById calls.
     */
    static class HoldEvents {
        public TextView title;
        public ImageView image;
        public TextView feature;
        public TextView signNum;
    }

}
