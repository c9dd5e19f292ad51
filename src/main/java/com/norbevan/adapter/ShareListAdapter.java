/*
 * Binds a feed of shared posts to list rows inside MainActivity: each row shows an avatar, name,
 * time, text, an optional location, a photo grid and the post's praise state with the praisers'
 * names. Row data comes from parallel lists indexed by row position: listData holds each post's
 * string fields, and listPraiseUsers and listPhotos hold per-post lists. getView inflates or
 * reuses a row, caches its views in ViewItemHolder and attaches a ListViewButtonOnClickListener.
 * That listener sends the user to login, opens the share popup, posts a praise or unpraise
 * request, or opens the activity's comment input bar. MyVolleyclick applies a successful praise
 * reply to listData, listPraiseUsers and the held row, while MyVolleyclickError only re-enables
 * the praise views.
 */
package com.norbevan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.norbevan.R;
import com.norbevan.activity.LoginActivity;
import com.norbevan.activity.MainActivity;
import com.norbevan.activity.iv_GalleryActivity;
import com.norbevan.application.GlobalApplication;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.SPUtils;
import com.norbevan.view.MyWindos;
import com.norbevan.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareListAdapter extends BaseAdapter {
    /**
     * Used for inflation, SPUtils reads and starting activities; it is the same object as
     * activity, cast once in the constructor.
     */
    private Context context;
    /**
     * Anchor for the share popup: the row inflated most recently, reassigned only when a new row
     * is inflated, not on each bind.
     */
    View parentView;
    /**
     * One map of string fields per post (keys read here include avatar, name, time, content, pos,
     * praise, isPraise and sid); its size sets the row count, and index i must match index i in
     * the per-post lists.
     */
    private List<Map<String, String>> listData;
    private List<ArrayList<Map<String, String>>> listComments;
    /**
     * Per post, the users who praised it, each a map with at least a "name" entry; MyVolleyclick
     * adds or removes the current user's entry in place.
     */
    private List<ArrayList<Map<String, String>>> listPraiseUsers;
    /**
     * Per post, the photo entries handed to MyGridAdapter and, on a tap, to the gallery through
     * GlobalApplication.
     */
    private List<ArrayList<Map<String, String>>> listPhotos;
    /**
     * xUtils bitmap loader used for avatars only; photo grids go through MyGridAdapter.
     */
    private BitmapUtils bu;
    /**
     * Used to show and hide the tab bar, Main_Bt and the comment input bar that live in
     * MainActivity's layout.
     */
    public MainActivity activity;

    /**
     * The lists are stored by reference, so later changes by the caller show up on the next bind;
     * the cast to MainActivity throws ClassCastException if any other Context is passed.
     */
    @SuppressWarnings("deprecation")
    public ShareListAdapter(List<Map<String, String>> listData, List<ArrayList<Map<String, String>>> listComments, List<ArrayList<Map<String, String>>> listPraiseUsers, List<ArrayList<Map<String, String>>> listPhotos,
                            Context context) {
        super();
        this.listData = listData;
        this.listComments = listComments;
        this.listPraiseUsers = listPraiseUsers;
        this.listPhotos = listPhotos;
        this.context = context;
        activity = (MainActivity) context;
        bu = new BitmapUtils(context);
    }

    /**
     * Views of one inflated row, kept as the row's tag. A holder is reused for whatever post the
     * row shows next, so getView must reset every field it uses in both branches of each case, or
     * values from the earlier post remain.
     */
    class ViewItemHolder {
        ImageView imgHead;
        TextView tvName;
        TextView tvPhonemodel;
        TextView tvDate;
        TextView tvContent;
        ImageView ivAgree;
        ImageView ivComment;
        TextView tvAgreeShow;
        TextView tvAgree;
        TextView tvComment;
        NoScrollGridView ivPhoto;
        TextView tvComments;
        TextView tvAddress;
        ImageView ivAgreeShow;
        TextView tvMe;
        View address_layout;
        View layout_AgreeShow;
        View layout_line_AgreeShow;
    }

    /**
     * The row count comes from listData alone, so listPraiseUsers and listPhotos must be at least
     * as long or get() throws in getView.
     */
    @Override
    public int getCount() {
        return listData.size();
    }

    /**
     * getItem and getItemId return fixed values; rows are addressed only by position into the data
     * lists.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Reuses convertView when given, then binds avatar, text fields, location, photo grid and
     * praise section for positon, and finally attaches the click listener for that position.
     */
    @Override
    public View getView(final int positon, View convertView, ViewGroup parent) {
        final ViewItemHolder viewItemHolder;
        if (convertView == null) {
            viewItemHolder = new ViewItemHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_item, null);
            // Only newly inflated rows update parentView, so the popup anchor is whichever row was
            // inflated last.
            parentView = convertView;
            // Tapping a row body closes comment entry: the tab bar and Main_Bt come back, and if
            // etComment is visible the input bar is hidden and the keyboard is dismissed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    activity.findViewById(R.id.tabs_rg).setVisibility(
                            View.VISIBLE);
                    activity.findViewById(R.id.Main_Bt).setVisibility(
                            View.VISIBLE);
                    EditText eds = (EditText) activity
                            .findViewById(R.id.etComment);
                    if (eds.getVisibility() == View.VISIBLE) {
                        activity.findViewById(R.id.rl_input).setVisibility(
                                View.GONE);
                        // peekDecorView returns null before the window's decor exists; in that
                        // case the keyboard call and text clearing are both skipped.
                        View view = activity.getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) activity
                                    .getSystemService(activity.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(
                                    view.getWindowToken(), 0);
                            eds.setText("");
                        }
                    }
                }
            });
            viewItemHolder.imgHead = (ImageView) convertView
                    .findViewById(R.id.imgHead);
            viewItemHolder.tvName = (TextView) convertView
                    .findViewById(R.id.tvName);
            viewItemHolder.tvDate = (TextView) convertView
                    .findViewById(R.id.tvDate);
            viewItemHolder.tvContent = (TextView) convertView
                    .findViewById(R.id.tvContent);
            viewItemHolder.ivPhoto = (NoScrollGridView) convertView
                    .findViewById(R.id.ivPhoto);
            viewItemHolder.tvAgree = (TextView) convertView
                    .findViewById(R.id.tvAgree);
            viewItemHolder.tvComment = (TextView) convertView
                    .findViewById(R.id.tvComment);
            viewItemHolder.tvAddress = (TextView) convertView
                    .findViewById(R.id.tvAddress);
            viewItemHolder.address_layout = convertView
                    .findViewById(R.id.address_layout);
            viewItemHolder.tvPhonemodel = (TextView) convertView
                    .findViewById(R.id.tvPhonemodel);
            viewItemHolder.ivAgree = (ImageView) convertView
                    .findViewById(R.id.ivAgree);
            viewItemHolder.ivComment = (ImageView) convertView
                    .findViewById(R.id.ivComment);
            viewItemHolder.ivAgreeShow = (ImageView) convertView
                    .findViewById(R.id.ivAgreeShow);
            viewItemHolder.tvAgreeShow = (TextView) convertView
                    .findViewById(R.id.tvAgreeShow);
            viewItemHolder.layout_AgreeShow = convertView
                    .findViewById(R.id.layout_AgreeShow);
            viewItemHolder.layout_line_AgreeShow = convertView
                    .findViewById(R.id.layout_line_AgreeShow);
            viewItemHolder.tvMe = (TextView) convertView.findViewById(R.id.tvMe);
            viewItemHolder.tvComments = (TextView) convertView
                    .findViewById(R.id.tvComments);
            // The holder rides on the view so a recycled convertView can skip all findViewById
            // calls.
            convertView.setTag(viewItemHolder);
        } else {
            viewItemHolder = (ViewItemHolder) convertView.getTag();
        }
        // The placeholder is set first so a reused row does not show the previous post's avatar
        // while the new one loads.
        viewItemHolder.imgHead
                .setImageResource(R.drawable.icon_share_small_head);
        if (!TextUtils.isEmpty(listData.get(positon).get("avatar"))) {

            bu.display(viewItemHolder.imgHead, listData.get(positon).get("avatar"),
                    new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView imageView,
                                String arg1, Bitmap bitmap,
                                BitmapDisplayConfig arg3,
                                BitmapLoadFrom arg4) {
                            // The loaded bitmap must be set by hand here because this callback
                            // overrides the loader's default display step.
                            imageView.setImageBitmap(bitmap);
                        }

                        // A failed load leaves the placeholder set before the request.
                        @Override
                        public void onLoadFailed(ImageView arg0, String arg1,
                                Drawable arg2) {

                        }
                    });

        } else {
            viewItemHolder.imgHead
                    .setImageResource(R.drawable.icon_share_small_head);
        }
        viewItemHolder.tvName.setText(listData.get(positon)
                .get("name"));
        viewItemHolder.tvDate.setText(listData.get(positon).get("time"));
        viewItemHolder.tvContent.setText(listData.get(positon)
                .get("content"));
        // The address row shows only when pos is non-empty and differs from the fixed failure
        // string; the text is also cleared when hidden so a reused row keeps no old address.
        if (!(TextUtils.isEmpty(listData.get(positon).get("pos")))
                && !("定位失败".equals(listData.get(positon).get("pos")))) {
            viewItemHolder.address_layout.setVisibility(View.VISIBLE);
            viewItemHolder.tvAddress.setText(listData.get(positon).get("pos"));
        } else {
            viewItemHolder.address_layout.setVisibility(View.GONE);
            viewItemHolder.tvAddress.setText("");
        }

        // The grid's click listener and adapter are replaced on every bind because the grid view
        // is reused across rows.
        if (listPhotos.get(positon).size() > 0) {
            viewItemHolder.ivPhoto.setVisibility(View.VISIBLE);
            viewItemHolder.ivPhoto
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int photoIndex, long arg3) {
                            // photoIndex 选中位置
                            List<ImageView> list = new ArrayList<ImageView>();
                            // Builds one album_image view per grid position, index i matching
                            // photo i, for the gallery.
                            for (int i = 0; i < viewItemHolder.ivPhoto.getCount(); i++) {
                                View view = viewItemHolder.ivPhoto.getChildAt(i);
                                ImageView iv = (ImageView) view
                                        .findViewById(R.id.album_image);
                                list.add(iv);
                            }
                            // Only the tapped index travels in the intent.
                            Intent i = new Intent(context,
                                    iv_GalleryActivity.class);
                            i.putExtra("position", photoIndex);
                            // The image views and photo list travel through static
                            // GlobalApplication fields, which the next tap on any row overwrites.
                            GlobalApplication.list_iv = list;
                            GlobalApplication.listPhotos_url = listPhotos
                                    .get(positon);
                            context.startActivity(i);
                        }
                    });

            // PauseOnScrollListener with true and false pauses image loading while the grid is
            // dragged but not while it flings.
            viewItemHolder.ivPhoto
                    .setOnScrollListener(new PauseOnScrollListener(
                            GlobalApplication.imageLoader, true, false));
            // A fresh MyGridAdapter is set on each bind so the grid shows this post's photos, not
            // the ones of the post the row held before.
            viewItemHolder.ivPhoto.setAdapter(new MyGridAdapter(listPhotos
                    .get(positon), activity));
        } else {
            // The grid is only hidden; its previous adapter and listener stay attached but unseen.
            viewItemHolder.ivPhoto.setVisibility(View.GONE);
        }

        // With at least one praiser the praise section is made visible first, then the three cases
        // below pick the label, tvMe and the list of names.
        if (listPraiseUsers.get(positon).size() > 0) {

            // The "isshowexit" flag serves as the logged-in test here and in
            // ListViewButtonOnClickListener.
            boolean loginTag = SPUtils.get(context, "isshowexit", false);
            StringBuffer sb = new StringBuffer();
            String myname = SPUtils.get(context, "", "");
            viewItemHolder.tvAgreeShow.setVisibility(View.VISIBLE);
            viewItemHolder.ivAgreeShow.setVisibility(View.VISIBLE);
            viewItemHolder.layout_AgreeShow.setVisibility(View.VISIBLE);
            viewItemHolder.layout_line_AgreeShow.setVisibility(View.VISIBLE);
            // Example: isPraise "1", praise "2", praisers [A, current user], logged in, gives
            // tvAgree "取消赞(2)", tvMe visible and names "A "; when logged out, all names are listed
            // and tvMe is hidden.
            if ("1".equals(listData.get(positon).get("isPraise"))) {
                if (loginTag) {

                    viewItemHolder.tvAgree.setText("取消赞(" + listData.get(positon).get("praise") + ")");
                    viewItemHolder.tvMe.setVisibility(View.VISIBLE);
                    for (int i = 0; i < listPraiseUsers.get(positon).size(); i++) {
                        if (!myname.equals(listPraiseUsers.get(positon).get(i).get("name")))
                            sb.append((listPraiseUsers.get(positon).get(i).get("name") + " "));
                    }
                } else {
                    viewItemHolder.tvMe.setVisibility(View.GONE);
                    for (int i = 0; i < listPraiseUsers.get(positon).size(); i++) {
                        sb.append((listPraiseUsers.get(positon).get(i).get(
                                "name") + " "));
                    }
                }
            } else {
                // When the post is not praised by the user and praise is "0", the whole section is
                // hidden again even though the list has entries; the names loop below still fills
                // tvAgreeShow, which stays gone.
                if ("0".equals(listData.get(positon).get("praise"))) {
                    viewItemHolder.tvAgree.setText("赞");
                    viewItemHolder.tvAgreeShow.setVisibility(View.GONE);
                    viewItemHolder.ivAgreeShow.setVisibility(View.GONE);
                    viewItemHolder.layout_AgreeShow.setVisibility(View.GONE);
                    viewItemHolder.tvAgreeShow.setText("");
                    viewItemHolder.layout_line_AgreeShow
                            .setVisibility(View.GONE);
                } else {
                    viewItemHolder.tvAgree.setText("赞("
                            + listData.get(positon).get("praise") + ")");
                    viewItemHolder.tvMe.setVisibility(View.GONE);
                }
                // Not praised by the user: the names exclude the stored own name, and tvMe is left
                // as set in the branch above.
                for (int i = 0; i < listPraiseUsers.get(positon).size(); i++) {
                    if (!myname.equals(listPraiseUsers.get(positon).get(i)
                            .get("name")))
                        sb.append((listPraiseUsers.get(positon).get(i).get(
                                "name") + " "));
                }
            }

            // Each name is followed by one space, so "A B " is the text for praisers A and B.
            viewItemHolder.tvAgreeShow.setText(sb.toString());

        } else {
            // No praisers: the section and its divider are hidden, and the label falls back to
            // plain "赞".
            viewItemHolder.layout_AgreeShow.setVisibility(View.GONE);
            viewItemHolder.layout_line_AgreeShow.setVisibility(View.GONE);
            viewItemHolder.tvAgree.setText("赞");
            viewItemHolder.tvAgreeShow.setText("");
            viewItemHolder.tvAgreeShow.setVisibility(View.GONE);
        }

        // A new listener per bind captures this position and holder, so taps act on the post
        // currently shown in the row; the same instance serves all four views.
        ListViewButtonOnClickListener click = new ListViewButtonOnClickListener(
                positon, viewItemHolder);
        viewItemHolder.tvComment.setOnClickListener(click);
        viewItemHolder.tvPhonemodel.setOnClickListener(click);
        viewItemHolder.tvAgree.setOnClickListener(click);
        viewItemHolder.ivAgree.setOnClickListener(click);

        return convertView;
    }

    /**
     * Routes taps from row views and from the activity's send button; the position and holder
     * captured at bind time decide which post and which row are affected.
     */
    class ListViewButtonOnClickListener implements View.OnClickListener {

        private int position;
        private ViewItemHolder holder;

        public ListViewButtonOnClickListener(int position, ViewItemHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Without the logged-in flag no action runs: the login screen opens and status 4 is
            // stored instead.
            boolean logerinTag = SPUtils.get(context, "isshowexit", false);
            if (!logerinTag) {
                Intent i = new Intent(context, LoginActivity.class);
                context.startActivity(i);
                SPUtils.set(context, "status", 4);
            } else {
                switch (v.getId()) {
                    case R.id.tvPhonemodel:
                        // The popup is built for this post's sid, then shown through MyWindos's
                        // static pop at the bottom of the screen, anchored to parentView.
                        new MyWindos(context, listData.get(position).get("sid")).startAmimore();
                        MyWindos.pop.showAtLocation(parentView, Gravity.BOTTOM,
                                0, 0);
                        break;

                    // tvAgree falls through to ivAgree, so both views share the praise logic.
                    case R.id.tvAgree:

                    case R.id.ivAgree:
                        // Both praise views stay unclickable until MyVolleyclick.onResponse or
                        // MyVolleyclickError re-enables them, so a second request cannot start while
                        // one is pending.
                        holder.ivAgree.setClickable(false);
                        holder.tvAgree.setClickable(false);
                        // The request body carries only shareId, taken from the post's sid.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("shareId", listData.get(position).get("sid"));
                        MyVolleyclickError error = new MyVolleyclickError(holder);
                        // isPraise "1" sends DEPRAISE with statec "1"; anything else sends PRAISE
                        // with statec "0", and MyVolleyclick uses statec to know which way to
                        // change the count.
                        if ("1".equals(listData.get(position).get("isPraise"))) {
                            HttpUtil.postHttpRequest(context, GlobalApplication.queue, HttpURLs.DEPRAISE, map,
                                    new MyVolleyclick("1", position, holder),
                                    error);
                        } else {
                            HttpUtil.postHttpRequest(context, GlobalApplication.queue, HttpURLs.PRAISE, map,
                                    new MyVolleyclick("0", position, holder),
                                    error);

                        }

                        break;
                    case R.id.ivComment:
                    case R.id.tvComment:
                        // toggleSoftInput flips the keyboard, so it opens it only when it is
                        // hidden at that moment.
                        InputMethodManager m = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//开启
                        activity.findViewById(R.id.rl_input).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.etComment).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.btnSendComment).setVisibility(View.VISIBLE);
                        EditText ed = (EditText) (activity.findViewById(R.id.etComment));
                        ed.setHint("@示例用户");
                        ed.setFocusable(true);
                        ed.setFocusableInTouchMode(true);
                        ed.requestFocus();
                        ed.requestFocusFromTouch();
                        // With no decor view the tab bar and Main_Bt stay visible; otherwise they
                        // are hidden while the input bar is up.
                        if (activity.getWindow().peekDecorView() == null) {
                            activity.findViewById(R.id.tabs_rg).setVisibility(
                                    View.VISIBLE);
                            activity.findViewById(R.id.Main_Bt).setVisibility(
                                    View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.tabs_rg).setVisibility(
                                    View.GONE);
                            activity.findViewById(R.id.Main_Bt).setVisibility(
                                    View.GONE);
                        }
                        // The send button gets a listener bound to this row's position and holder,
                        // replacing any set by an earlier row's comment tap; its tap lands in the
                        // btnSendComment case.
                        activity.findViewById(R.id.btnSendComment)
                                .setOnClickListener(
                                        new ListViewButtonOnClickListener(position, holder));
                        break;
                    // An empty input does nothing; otherwise the text is cleared, the tab bar
                    // comes back, the input bar is hidden and the keyboard is toggled.
                    case R.id.btnSendComment:
                        EditText eds = (EditText) (activity
                                .findViewById(R.id.etComment));
                        if (!(TextUtils.isEmpty(eds.getText().toString()))) {
                            eds.setText("");
                            activity.findViewById(R.id.tabs_rg).setVisibility(
                                    View.VISIBLE);
                            activity.findViewById(R.id.Main_Bt).setVisibility(
                                    View.VISIBLE);
                            activity.findViewById(R.id.rl_input).setVisibility(
                                    View.GONE);
                            activity.findViewById(R.id.etComment)
                                    .setVisibility(View.GONE);
                            activity.findViewById(R.id.btnSendComment)
                                    .setVisibility(View.GONE);
                            InputMethodManager m1 = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            m1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Applies a successful praise or unpraise reply to the data lists and the held row; statec is
     * "1" for an unpraise request and "0" for a praise request.
     */
    private class MyVolleyclick implements Response.Listener<String> {

        String statec;
        int positon;
        ViewItemHolder holder;

        MyVolleyclick(String statec, int positon, ViewItemHolder holder) {
            this.statec = statec;
            this.positon = positon;
            this.holder = holder;
        }

        @Override
        public void onResponse(String response) {
            try {
                // A body that is not JSON, or has no status field, ends in the catch below and
                // skips every step after this line.
                JSONObject json = new JSONObject(response);

                // A status of "-1" sets status to 0, shows and checks radio child 4, hides child 5
                // and deletes the SPUtils data. The praise was not made, so the row is left as it
                // was, its praise views clickable again.
                if (json.getString("status").equals("-1")) {
                    SPUtils.set(context, "status", 0);
                    // The MainActivity here is taken from the application, not from the adapter's
                    // field, to reach mRadioGroup.
                    GlobalApplication app = (GlobalApplication) ((Activity) context).getApplication();
                    MainActivity activity = app.getActivity();
                    for (int i = 0; i < activity.mRadioGroup.getChildCount(); i++) {
                        RadioButton rb = (RadioButton) activity.mRadioGroup.getChildAt(i);
                        if (i == 4) {
                            rb.setVisibility(View.VISIBLE);
                            rb.setChecked(true);
                        } else if (i == 5) {
                            rb.setVisibility(View.GONE);
                        }

                    }

                    SPUtils.delete(context);
                    holder.ivAgree.setClickable(true);
                    holder.tvAgree.setClickable(true);
                    return;
                }
                // The new count is derived from the locally stored praise value, not from the
                // reply.
                String praise = listData.get(positon).get("praise");
                int count;
                String myname = SPUtils.get(context, "", "");
                int num = Integer.parseInt(praise);

                // Example: praise "3" gives count 2, isPraise becomes "0", the user's entry is
                // removed by name, the label reads "赞(2)" and the names are rebuilt from the
                // remaining praisers.
                if ("1".equals(statec)) {
                    count = num - 1;
                    listData.get(positon).put("isPraise", "0");
                    for (int i = 0; i < listPraiseUsers.get(positon).size(); i++) {
                        if (myname.equals(listPraiseUsers.get(positon).get(i)
                                .get("name"))) {
                            listPraiseUsers.get(positon).remove(i);
                        }
                    }
                    holder.tvMe.setVisibility(View.GONE);

                    // The count never goes below zero; praise "0" would give -1 here and is stored
                    // as "0", which also hides the section.
                    if (count <= 0)
                        count = 0;
                    if (count == 0) {
                        holder.tvAgree.setText("赞");
                        holder.tvAgreeShow.setText("");
                        holder.tvMe.setVisibility(View.GONE);
                        holder.tvAgreeShow.setVisibility(View.GONE);
                        holder.layout_AgreeShow.setVisibility(View.GONE);
                        holder.layout_line_AgreeShow.setVisibility(View.GONE);
                        listData.get(positon).put("praise", count + "");
                    } else {
                        holder.tvAgree.setText("赞(" + count + ")");
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < listPraiseUsers.get(positon).size(); i++) {
                            sb.append(listPraiseUsers.get(positon).get(i).get(
                                    "name") + " ");
                        }
                        holder.tvAgreeShow.setText(sb.toString());
                        listData.get(positon).put("praise", count + "");
                    }
                }

                // Example: praise "2" gives count 3 and the label "取消赞(3)"; the names are built
                // before the user's own entry is appended, so they list the others only and tvMe
                // stands for the user.
                if ("0".equals(statec)) {
                    listData.get(positon).put("isPraise", "1");
                    count = num + 1;
                    holder.tvMe.setVisibility(View.VISIBLE);
                    holder.tvAgreeShow.setVisibility(View.VISIBLE);
                    holder.layout_AgreeShow.setVisibility(View.VISIBLE);
                    holder.layout_line_AgreeShow.setVisibility(View.VISIBLE);
                    holder.tvAgree.setText("取消赞" + "(" + count + ")");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < listPraiseUsers.get(positon).size(); i++) {
                        sb.append(listPraiseUsers.get(positon).get(i).get(
                                "name")
                                + " ");
                    }
                    holder.tvAgreeShow.setText(sb);
                    listData.get(positon).put("praise", count + "");
                    // The user's own entry is added so that a later unpraise can remove it by name
                    // and a rebind can leave it out of the names.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", myname);
                    listPraiseUsers.get(positon).add(map);
                }
                // Re-enabling here, after the data is updated, ends the lock set before the
                // request was sent.
                holder.ivAgree.setClickable(true);
                holder.tvAgree.setClickable(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a network toast and makes the row's ivAgree and tvAgree clickable again.
     */
    private class MyVolleyclickError implements Response.ErrorListener {
        /**
         * The row whose praise views were disabled when the request was sent.
         */
        ViewItemHolder holder;

        MyVolleyclickError(ViewItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Any Volley error, whether network or HTTP status, shows the same toast and leaves
            // the data lists untouched.
            Toast.makeText(context, R.string.pleasechecknet, Toast.LENGTH_SHORT)
                    .show();
            holder.ivAgree.setClickable(true);
            holder.tvAgree.setClickable(true);
        }

    }
}
