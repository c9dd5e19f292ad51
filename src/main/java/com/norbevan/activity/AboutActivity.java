/*
 * Shows an about screen as an expandable list of three headers, each opening one fixed child panel
 * built from string and image resources. initView attaches the inner adapter, hides the default
 * group indicator and opens the first group. initEvent adds a listener that collapses every other
 * group whenever one expands, so at most one panel is open at a time. The adapter reads the outer
 * activity's resources and writes its iv_arrow field, so it works only as an inner class of a live
 * activity.
 */
package com.norbevan.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevan.R;
import com.norbevan.base.BaseActivity;

import java.util.List;
import java.util.Map;

/**
 * 关于我们界面
 * 
 */
public class AboutActivity extends BaseActivity {
    /**
     * Header titles, looked up by group position in getGroupView. The array must keep three
     * entries, the count returned by getGroupCount and used by the collapse loop in initEvent, or
     * a header lookup goes out of bounds.
     */
    public static int[] desc = new int[] { R.string.about, R.string.about_rel,
            R.string.about_ap };
    ExpandableListView elistview;
    private ImageView iv;
    /**
     * Holds the arrow image of whichever group header was inflated last, since getGroupView
     * reassigns it on every call.
     */
    private ImageView iv_arrow;
    /**
     * Serves exactly three groups with one child each; all content comes from resources chosen by
     * group position, so getGroup and getChild return no data objects.
     */
    class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
        private LayoutInflater mInflater;
        private List<List<String>> mchildList;
        private Context mcontext;
        private List<Map<String, Object>> mgroupList;

        public MyBaseExpandableListAdapter(Context context) {
            mcontext = context;
            mInflater = LayoutInflater.from(context);
        }

        public MyBaseExpandableListAdapter(Context context,
                                           List<Map<String, Object>> groupList,
                                           List<List<String>> childList) {
            mcontext = context;
            mgroupList = groupList;
            mchildList = childList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, so the GONE settings made below for one group
            // never carry over to the row of another group.
            convertView = mInflater.inflate(R.layout.activity_about_chaidlist,
                    parent, false);
            LinearLayout ll_about = (LinearLayout) convertView
                    .findViewById(R.id.ll_about);
            TextView tv_01 = (TextView) convertView
                    .findViewById(R.id.tv_about_01);
            TextView tv_02 = (TextView) convertView
                    .findViewById(R.id.tv_about_02);
            TextView tv_03 = (TextView) convertView
                    .findViewById(R.id.tv_about_03);
            ImageView iv_03 = (ImageView) convertView
                    .findViewById(R.id.iv_about_03);
            ImageView iv_02 = (ImageView) convertView
                    .findViewById(R.id.iv_about_02);
            ImageView iv_01 = (ImageView) convertView
                    .findViewById(R.id.iv_about_01);

            // Group 0 shows all three texts and images; group 1 keeps only the first text; group 2
            // keeps only the third image, set to a combined picture. Any other position leaves the
            // layout as inflated.
            if (groupPosition == 0) {
                tv_01.setText(getResources().getString(R.string.about_desc1));
                tv_02.setText(getResources().getString(R.string.about_desc2));
                tv_03.setText(getResources().getString(R.string.about_desc3));
                iv_01.setImageResource(R.drawable.pic_me_01);
                iv_02.setImageResource(R.drawable.pic_me_02);
                iv_03.setImageResource(R.drawable.pic_me_03);
            } else if (groupPosition == 1) {
                tv_02.setVisibility(View.GONE);
                tv_03.setVisibility(View.GONE);
                iv_01.setVisibility(View.GONE);
                iv_02.setVisibility(View.GONE);
                iv_03.setVisibility(View.GONE);
                tv_01.setText(getResources().getString(R.string.about_desc4));
            } else if (groupPosition == 2) {
                tv_01.setVisibility(View.GONE);
                tv_02.setVisibility(View.GONE);
                tv_03.setVisibility(View.GONE);
                iv_01.setVisibility(View.GONE);
                iv_02.setVisibility(View.GONE);
                iv_03.setImageResource(R.drawable.pic_me_conbine);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group has a single child, the panel built in getChildView.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return 3;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            convertView = mInflater.inflate(R.layout.activity_about_list,
                    parent, false);
            TextView about_list_tv = (TextView) convertView
                    .findViewById(R.id.about_list_tv);
            iv_arrow = (ImageView) convertView.findViewById(R.id.about_list_iv);
            about_list_tv.setText(getResources().getString(desc[groupPosition]));
            return convertView;
        }

        /**
         * Ids are the positions themselves, and the three groups never change, so the ids stay
         * stable.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Child panels are display only and cannot be selected.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

    }

    @Override
    public void initEvent() {
        // Back-arrow clicks go to this activity as its View.OnClickListener.
        iv.setOnClickListener(this);
        elistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Closes every group other than the one just opened; the bound 3 matches
                // getGroupCount. For example, expanding group 2 collapses groups 0 and 1.
                for (int i = 0; i < 3; i++) {
                    if (groupPosition != i) {
                        elistview.collapseGroup(i);
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        iv = (ImageView) findView(R.id.iv_back);
        elistview = (ExpandableListView) findViewById(R.id.elistview);
        BaseExpandableListAdapter adapter = new MyBaseExpandableListAdapter(
                this);
        elistview.setAdapter(adapter);// 设置Adapter
        elistview.setGroupIndicator(null); // 去掉默认带的箭头
        elistview.expandGroup(0);// 默认展开第一组
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public void initData() {

    }

}
