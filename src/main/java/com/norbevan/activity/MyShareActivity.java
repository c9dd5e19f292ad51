/*
 * Shows one shared post with its praise avatars and a paged comment list, and lets the viewer
 * praise it, comment on it, and delete or report it. initView inflates a header that holds the
 * post body and puts it above the comment ListView; initListener wires the clicks; initData reads
 * the "uid" and "sid" extras and sends the first praise and comment requests. fillHeader turns
 * text fields such as praiseCountText and commentCountText into counts, icons and visibility, and
 * updatePraise later changes the praise count in place. On back, saveState stores the counts in
 * GlobalApplication.shareStateMap under shareId, and onResume reads that map to close or reload
 * the page.
 */
package com.norbevan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.norbevan.R;
import com.norbevan.adapter.SharePhotoAdapter;
import com.norbevan.config.ApiUrls;
import com.norbevan.application.GlobalApplication;
import com.norbevan.base.BaseActivity;
import com.norbevan.bean.ShareState;
import com.norbevan.utils.ScreenUtil;
import com.norbevan.utils.SharedPrefsUtil;
import com.norbevan.view.ConfirmDialogBuilder;
import com.norbevan.view.NoScrollGridView;
import com.norbevan.view.RoundImageView;
import com.norbevan.view.SharePopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements TextWatcher to restyle the send button as the comment box changes, and
 * OnGestureListener so the GestureDetector built in initView can take this activity as its
 * listener; the gesture callbacks here do nothing or return false.
 */
public class MyShareActivity extends BaseActivity
  implements TextWatcher, GestureDetector.OnGestureListener
{
  View scrollLayout;
  View praiseLayout;
  ListView listView;
  LinearLayout rootLayout;
  PraiseAvatarAdapter praiseAdapter;
  SharePhotoAdapter photoAdapter;
  CommentAdapter commentAdapter;
  /**
   * Query map for both list requests, holding shareId, page and perpage; loadNextPage and onResume
   * rewrite its page entry.
   */
  Map requestParams;
  EditText commentEdit;
  Button sendButton;
  /**
   * Quoted comment, author name and target name for a reply; onViewClick reads them only when
   * commentParams holds a replayId other than "0".
   */
  String repliedContent;
  String repliedUserName;
  String repliedName;
  String shareId;
  String userId;
  View doubleClickLayout;
  GestureDetector gestureDetector;
  ImageView lineView;
  View contentClickLayout;
  String userName;
  String avatarUrl;
  String date;
  String address;
  String content;
  String commentCountText;
  String praiseCountText;
  String extraInfo;
  String praiseFlag;
  private View headerView;
  ImageView shadowView;
  LinearLayout replyLayout;
  RoundImageView personalHeadImage;
  TextView personalContentText;
  int imageIndex;
  /**
   * Width of one photo cell in pixels, set in initListener and used by bindPhotoGrid to size the
   * grid.
   */
  int itemWidth;
  ImageView avatarImage;
  TextView nameText;
  TextView dateText;
  TextView shareContentText;
  TextView addressText;
  TextView praiseText;
  TextView deleteOrReportText;
  TextView commentText;
  NoScrollGridView photoGrid;
  NoScrollGridView praiseGrid;
  View addressLayout;
  /**
   * Backing lists for the praise avatar grid and the comment list; the adapters built in initView
   * hold these same instances, so onResume clears them instead of replacing them.
   */
  List praiseUsers = new ArrayList();
  ArrayList comments = new ArrayList();
  /**
   * Comment page counter starting at 1; loadNextPage stops advancing it once hasMore is false.
   */
  int pageIndex = 1;
  boolean hasMore = true;
  /**
   * Body of the send-comment request; its "replayId" entry is "0" for a top-level comment and is
   * set back to "0" whenever the comment box is opened fresh or dismissed.
   */
  Map commentParams = new HashMap();
  List loadedItems = new ArrayList();
  boolean liked = false;
  /**
   * -1 means fillHeader has not yet parsed the counts, and saveState writes nothing while either
   * is -1.
   */
  int commentNum = -1;
  int praiseNum = -1;
  boolean commented = false;
  boolean needRefresh = false;

  /**
   * Flips the praise state locally. praiseState is the state before the toggle: "1" removes the
   * viewer's praise and "0" adds it. Both branches test the argument, not praiseFlag, so at most
   * one runs, and any other value only re-enables the praise button. praiseCountText must hold a
   * decimal integer or parseInt throws NumberFormatException.
   */
  void updatePraise(Context context, int position, String praiseState)
  {
    String avatarUrl = SharedPrefsUtil.getString(context, "AVATAR", "");
    int praiseCount = Integer.parseInt(praiseCountText);
    Drawable icon;
    // Example: praiseCountText "3" with state "1" gives 2, the label "赞(2)" and praiseCountText
    // "2"; starting from "1", the count reaches 0, so the avatar strip is hidden and the label
    // loses its number.
    if ("1".equals(praiseState)) {
      praiseCount--;
      praiseFlag = "0";
      // Clamps at zero so a count of "0" cannot produce a negative label.
      if (praiseCount <= 0) {
        praiseLayout.setVisibility(View.GONE);
        praiseCount = 0;
      }
      if (praiseCount == 0) {
        praiseText.setText("赞");
      }
      else {
        praiseText.setText("赞(" + praiseCount + ")");
      }
      praiseCountText = ("" + praiseCount);
      icon = getResources().getDrawable(R.drawable.icon_share_like);

      praiseText.setCompoundDrawablesWithIntrinsicBounds(
              icon, null, null, null);
      // The viewer's entry is found by matching the avatar URL from preferences; only the first
      // match is removed.
      for (int i = 0; i < praiseUsers.size(); i++) {
        Map praiseMap = (Map)praiseUsers.get(i);
        String itemUrl = (String)praiseMap
                .get("avatar");
        if (itemUrl.equals(avatarUrl)) {
          praiseUsers.remove(i);
          break;
        }
      }
      praiseAdapter.notifyDataSetChanged();
    }
    if ("0".equals(praiseState)) {
      praiseFlag = "1";
      praiseLayout.setVisibility(View.VISIBLE);
      praiseCount++;

      praiseText.setText("赞(" + praiseCount + ")");
      icon = getResources()
              .getDrawable(R.drawable.icon_share_like_green);

      praiseText.setCompoundDrawablesWithIntrinsicBounds(
              icon, null, null, null);
      praiseCountText = ("" + praiseCount);
      // The new entry holds only the avatar and goes in at index 0, so the viewer's face leads the
      // grid.
      Map praiseMap = new HashMap();
      praiseMap.put("avatar", avatarUrl);

      praiseUsers.add(0, praiseMap);
      praiseAdapter.notifyDataSetChanged();
    }
    // Re-enables the button that onViewClick disabled before sending the praise or cancel request.
    praiseText.setClickable(true);
  }

    /**
     * 获取评论列表
     */
  private void requestComments(Map requestParams) {
    new CommentLoadTask(this, this, ApiUrls.COMMENT_LIST_URL, requestParams);
  }
    /**
     * 获取赞列表
     */
  private void requestPraises(Map requestParams) {
    new PraiseLoadTask(this, this, ApiUrls.PRAISE_LIST_URL, requestParams);
  }

    /**
     * 填充动态详情的头部
     */
  final void fillHeader() {
    // The three loader settings are applied just before display, so this avatar uses the
    // small-head image while loading and on failure and is decoded as RGB_565.
    if (!TextUtils.isEmpty(avatarUrl)) {
        GlobalApplication.bitmapLoader.setLoadingImage(R.drawable.icon_share_small_head);
        GlobalApplication.bitmapLoader.setLoadFailImage(R.drawable.icon_share_small_head);
        GlobalApplication.bitmapLoader.setBitmapConfig(Bitmap.Config.RGB_565);
        GlobalApplication.bitmapLoader.display(avatarImage, avatarUrl, new HeadImageLoadListener(this) );
    } else {
        avatarImage.setImageResource(R.drawable.icon_share_small_head);
    }
    nameText.setText(userName);
    dateText.setText(date);

    if (TextUtils.isEmpty(content)) {
        shareContentText.setVisibility(View.GONE);
    } else {
        shareContentText.setVisibility(View.VISIBLE);
        shareContentText.setText(content);
    }
    // An address equal to the location-failure text "定位失败" is treated like an empty one and hides
    // the row.
    if ((TextUtils.isEmpty(address)) || ("定位失败".equals(address))) {
        addressLayout.setVisibility(View.GONE);
        addressText.setText("");
    } else {
        addressLayout.setVisibility(View.VISIBLE);
        addressText.setText(address);
    }
    // Parsing the counts here sets praiseNum and commentNum to values other than -1, which lets
    // saveState record them.
    int praiseCount = Integer.parseInt(praiseCountText);
    praiseNum = praiseCount;
    if (praiseCount > 0) {
        praiseLayout.setVisibility(View.VISIBLE);
        Drawable icon;
        // The green icon and liked flag need both the "isshowexit" preference to be true and
        // praiseFlag to be "1"; otherwise the plain icon shows.
        if ((SharedPrefsUtil.getBoolean(this,"isshowexit", false))&&(("1")
                .equals(praiseFlag))) {
            liked = true;
            icon = getResources().getDrawable(R.drawable.icon_share_like_green);

          praiseText.setCompoundDrawablesWithIntrinsicBounds(
                  icon, null, null, null);
        } else {
          liked = false;
          icon = getResources().getDrawable(R.drawable.icon_share_like);

          praiseText.setCompoundDrawablesWithIntrinsicBounds(
                  icon, null, null, null);
        }
        praiseText.setText("赞(" + praiseCount + ")");
    } else {
        praiseLayout.setVisibility(View.GONE);
        Drawable icon = getResources().getDrawable(R.drawable.icon_share_like);

        praiseText.setCompoundDrawablesWithIntrinsicBounds(
                icon, null, null, null);
        praiseText.setText("赞");
    }
    praiseGrid.setAdapter(praiseAdapter);
    // Photos come from the shared GlobalApplication.sharePhotos list; PauseOnScrollListener with
    // both flags false keeps image loading going while the grid scrolls or flings.
    if (GlobalApplication.sharePhotos.size() != 0) {
        photoGrid.setVisibility(View.VISIBLE);
        photoGrid
                .setOnItemClickListener(new PhotoItemClickListener(this));
        photoGrid.setOnScrollListener(new PauseOnScrollListener(GlobalApplication.imageLoader, false, false));
        bindPhotoGrid(photoGrid, GlobalApplication.sharePhotos,
                imageIndex);
    } else {
        photoGrid.setVisibility(View.GONE);
    }
    int commentCount = Integer.parseInt(commentCountText);
    commentNum = commentCount;
    if (commentCount > 0)
    {
      commentText.setText("评论(" + commentCount + ")");
    }
    else
    {
      commentText.setText("评论");
    }
    // When the value SharedPrefsUtil returns for these arguments equals the poster's name, the
    // action is delete with a trash icon; otherwise it is report. onViewClick repeats the same
    // test to choose the action.
    if (SharedPrefsUtil.getString(this,"","myname").equals(userName)) {
        Drawable icon = getResources().getDrawable(R.drawable.icon_dongtai_shanchu);
      deleteOrReportText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
      deleteOrReportText.setText("删除");
    } else {
        deleteOrReportText.setText("举报");
    }
  }

    /**
     * 记录赞和评论的状态
     */
  final void saveState() {
    // Both counts must have been filled by fillHeader, or the stored entry would carry -1 values.
    if ((praiseNum == -1) || (commentNum == -1))
      return;
    ShareState shareState = new ShareState();
    shareState.setCommentNum(commentNum);
    shareState.setCommented(commented);
    shareState.setPraiseNum(praiseNum);
    shareState.setLiked(liked);
    GlobalApplication.shareStateMap.put(shareId,shareState);
  }

  /**
   * Reads views found in initView, so it must run after initView. itemWidth splits the screen
   * width minus 99dp into thirds: on a 1080px screen where dip2px(99) returns 297, it is (1080 -
   * 297) / 3 = 261.
   */
  @Override
  public void initListener() {
    itemWidth = ((ScreenUtil.getScreenWidth(this) - ScreenUtil
            .dip2px(this, 99.0F)) / 3);

    deleteOrReportText.setOnClickListener(this);
    praiseText.setOnClickListener(this);
    commentText.setOnClickListener(this);
    sendButton.setOnClickListener(this);
    commentEdit.addTextChangedListener(this);
    avatarImage.setOnClickListener(this);
    shadowView.setOnClickListener(this);
    rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new GlobalLayoutListener(this));
  }

  @Override
  public void onViewClick(View view, int id) {
    // If the "isshowexit" preference is false, every click, including the back arrow, stores
    // status 4 and opens LoginActivity instead of acting.
    if (!SharedPrefsUtil.getBoolean(this,"isshowexit",false) ) {
        SharedPrefsUtil.putInt(this, "status", 4);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    } else {
      switch(view.getId()) {
          case R.id.iv_back:
              saveState();
              finish();
              break;
          case R.id.imgHead:
              Intent intent = new Intent(this, PersonalSpaceActivity.class);
              intent.putExtra("uid", userId);
              startActivity(intent);
              break;
          // Opens the comment box for a top-level comment. It shows the input row, focuses the
          // field and toggles the soft keyboard, and it sets replayId to "0" so the send branch
          // fills in the viewer's own name.
          case R.id.tvComment:
              ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
              findViewById(R.id.rl_inputes).setVisibility(View.VISIBLE);
              commentEdit.setVisibility(View.VISIBLE);
              commentEdit.setHint("写评论");
              commentEdit.setFocusable(true);
              commentEdit.setFocusableInTouchMode(true);
              commentEdit.requestFocus();
              commentEdit.requestFocusFromTouch();

              commentParams.put("replayId", "0");
              break;
          case R.id.tvAgree:
              // The button stays disabled until updatePraise runs at the end, which blocks repeat
              // taps in the meantime.
              praiseText.setClickable(false);
              HashMap params = new HashMap();

              // praiseFlag "1" means the viewer has already praised, so the cancel URL is used;
              // both URLs end with "/" and shareId and send an empty parameter map.
              if ("1".equals(praiseFlag))
                new PraiseCancelTask(this, this, ApiUrls.CANCEL_PRAISE_URL+"/"+shareId, params);
              else
                new PraiseTask(this, this, ApiUrls.ADD_PRAISE_URL+"/"+shareId, params);
              break;
          case R.id.tvPhonemodel:
              if (SharedPrefsUtil.getString(this,"","myname").equals(userName)) {
                  ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
                  builder.setMessage("是否删除此动态");
                  builder.setNegativeButton("取消", new DeleteCancelListener(this)
                  );
                  builder.setPositiveButton("确定", new DeleteConfirmListener(this)
                  );
                  builder.create().show();
              } else {
                  SharePopupWindow sharePopupWindow = new SharePopupWindow(this, shareId);
                  sharePopupWindow.createPopup();
                  // The report popup rises from the bottom of the root layout.
                  SharePopupWindow.popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
              }
              break;
          // Tapping the shadow drops any reply: replayId goes back to "0", the hint and text are
          // reset, the reply preview is hidden and the keyboard is closed.
          case R.id.iv_mylistview_shadow:
              commentParams.put("replayId", "0");
              commentEdit.setHint("写评论");
              commentEdit.setText("");
              replyLayout.setVisibility(View.GONE);
              ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);

              shadowView.setVisibility(View.GONE);
              break;
          case R.id.btnSendCommentes:
              String content = commentEdit.getText().toString();
              // Empty input sends nothing. contentMap is the local row for the new comment, while
              // commentParams is the request body.
              if (!TextUtils.isEmpty(content)) {
                  ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                  Map contentMap = new HashMap();
                  contentMap.put("uid", "");
                  contentMap.put("avatar",
                            SharedPrefsUtil.getString(this, "AVATAR", "myname"));

                  contentMap.put("content", content);
                  // A top-level comment gets null reply fields and the name from preferences; a
                  // reply takes its quoted content and names from repliedContent, repliedUserName
                  // and repliedName.
                  if ("0".equals(commentParams.get("replayId"))) {
                      contentMap.put("content", content);
                      contentMap.put("repliedContent", null);
                      contentMap.put("repliedName", null);
                      contentMap.put("name", SharedPrefsUtil.getString(this,"","myname"));
                  } else {
                      contentMap.put("repliedContent", repliedContent);
                      contentMap.put("name", repliedUserName);
                      contentMap.put("repliedName", repliedName);
                  }
                  // The timestamp uses the device's default time zone and the pattern "yyyy-MM-dd
                  // HH:mm".
                  contentMap.put("time", new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm").format(new Date()));

                  commentParams.put("shareId", shareId);
                  commentParams.put("content", content);
                  new CommentSendTask(this, this, ApiUrls.SEND_COMMENT_URL, commentParams, contentMap);
              }
              break;
      }
    }
  }

  /**
   * Chooses the column count and grid width from the photo count. With itemWidth 261 and dip2px(3)
   * = 9, one photo gives a 531px single column, two or four photos a 792px two-column grid, and
   * any other count 1044px plus dip2px(1) in three columns.
   */
  public void bindPhotoGrid(NoScrollGridView photoGridView, List mUrls, int indexOfImage)
  {
    switch (mUrls.size()) {
      case 1:
        int oneColumnWidth = itemWidth * 2 + ScreenUtil.dip2px(this, 3.0F);

        photoGridView.setNumColumns(1);
        photoGridView.setLayoutParams(new RelativeLayout.LayoutParams(oneColumnWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
        break;
      // Two and four photos share the two-column layout, which gives a 1x2 or 2x2 block.
      case 2:
      case 4:
        int twoColumnWidth = itemWidth * 3 + ScreenUtil.dip2px(this, 3.0F);

        photoGridView.setLayoutParams(new RelativeLayout.LayoutParams(twoColumnWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
        photoGridView.setNumColumns(2);
        break;
      default:
        int threeColumnWidth = itemWidth * 4 + ScreenUtil.dip2px(this, 1.0F);

        photoGridView.setLayoutParams(new RelativeLayout.LayoutParams(threeColumnWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
        photoGridView.setNumColumns(3);
    }
    // Each call builds a new adapter and replaces the photoAdapter field.
    photoAdapter = new SharePhotoAdapter(mUrls, this, userId, shareId);

    photoGridView.setAdapter(photoAdapter);
  }

  /**
   * The send button is highlighted while the box has text and goes back to normal when it is
   * empty.
   */
  public void afterTextChanged(Editable s) {
    if (!TextUtils.isEmpty(s))
      sendButton.setBackgroundResource(R.drawable.btn_share_send_highlight);
    else
      sendButton.setBackgroundResource(R.drawable.btn_share_send_normal);
  }

  @Override
  public void initView() {
    listView = ((ListView)findView(R.id.mylistview_blist));

    ((ImageView)findViewById(R.id.iv_back)).setOnClickListener(this);

    // The header is inflated with a null parent because ListView.addHeaderView attaches it. Views
    // found in headerView scroll with the comments, while those found with findView or
    // findViewById stay fixed.
    headerView = LayoutInflater.from(this).inflate(
            R.layout.my_share_activity_head, null);

    lineView = ((ImageView)headerView.findViewById(R.id.shareContent_item_line));

    contentClickLayout = headerView.findViewById(R.id.shareContentClick_layout);

    lineView.setVisibility(View.GONE);
    contentClickLayout.setVisibility(View.GONE);

    avatarImage = ((ImageView)headerView.findViewById(R.id.imgHead));

    nameText = ((TextView)headerView.findViewById(R.id.tvName));

    dateText = ((TextView)headerView.findViewById(R.id.tvDate));

    praiseText = ((TextView)headerView.findViewById(R.id.tvAgree));

    shareContentText = ((TextView)headerView.findViewById(R.id.tvContent));

    addressText = ((TextView)headerView.findViewById(R.id.tvAddress));

    addressLayout = headerView.findViewById(R.id.address_layout);

    photoGrid = ((NoScrollGridView)headerView.findViewById(R.id.ivPhoto));

    deleteOrReportText = ((TextView)headerView.findViewById(R.id.tvPhonemodel));

    shadowView = ((ImageView)findView(R.id.iv_mylistview_shadow));

    scrollLayout = headerView.findViewById(R.id.MyshareActivityscrollLayout);

    praiseLayout = headerView.findViewById(R.id.shareContextPraiseLayout);

    praiseGrid = ((NoScrollGridView)headerView.findViewById(R.id.ContextPraiseGridView));

    commentText = ((TextView)headerView.findViewById(R.id.tvComment));

    commentEdit = ((EditText)findViewById(R.id.etCommentes));

    sendButton = ((Button)findViewById(R.id.btnSendCommentes));

    replyLayout = ((LinearLayout)findView(R.id.ll_personal_share_info));

    personalHeadImage = ((RoundImageView)findView(R.id.iv_ll_personal_share_info_imgHead));
    personalContentText = ((TextView)findView(R.id.tv_ll_personal_share_info_content));

    rootLayout = ((LinearLayout)findView(R.id.MyshareActivityLayout));

    commentAdapter = new CommentAdapter(this, comments);
    praiseAdapter = new PraiseAvatarAdapter(this, praiseUsers);

    // The header and footer are added before setAdapter, which older Android releases require; the
    // footer is an empty View.
    listView.addHeaderView(headerView);
    View footerView = new View(this);
    listView.addFooterView(footerView);
    listView.setAdapter(commentAdapter);

    doubleClickLayout = findView(R.id.docubleClickLayout);

    // The detector takes this activity as its gesture listener, and only DoubleTapListener reacts
    // to taps; onTouchEvent feeds it events.
    gestureDetector = new GestureDetector(this);
    gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void initData() {
    // With needRefresh false, onResume does not reload the lists; it reloads only once the flag is
    // set to true.
    needRefresh = false;

    this.scrollLayout.setFocusable(false);

    userId = getIntent().getStringExtra("uid");
    shareId = getIntent().getStringExtra("sid");

    // The same map instance goes to both requests, so later put calls on "page" change the map
    // both were given. Each page holds 10 items.
    requestParams = new HashMap();
    requestParams.put("shareId", shareId);
    requestParams.put("page", "" + pageIndex);
    requestParams.put("perpage", "10");
    commentParams.put("replayId", "0");

    requestPraises(requestParams);
    requestComments(requestParams);

    listView.setOnScrollListener(new CommentScrollListener(this));
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_share_comment;
  }

  /**
   * Synchronized so that calls advance pageIndex one at a time. Example: after page 1, a call
   * sends page "2". Once hasMore is false, nothing is sent until onResume sets it back to true.
   */
  synchronized void loadNextPage() {
    if (hasMore) {
      pageIndex++;
      requestParams.put("page", "" + pageIndex);
      requestComments(requestParams);
    }
  }

  /**
   * Saves the counts before closing, just like the back arrow in onViewClick.
   */
  public void onBackPressed() {
    saveState();
    finish();
  }

  public boolean onDown(MotionEvent e) {
    return false;
  }

  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  public void onLongPress(MotionEvent e) {
  }

  protected void onResume() {
    super.onResume();
    // Makes scrollLayout focusable again after initData turned its focus off.
    scrollLayout.setFocusableInTouchMode(true);
    scrollLayout.setFocusable(true);
    // Scans the shared map for this shareId. A deleted entry closes the page. When needRefresh is
    // set, paging goes back to page 1, all three lists are cleared and both lists are requested
    // again.
    if (GlobalApplication.shareStateMap.size() != 0) {
      for(Iterator iterator = GlobalApplication.shareStateMap.entrySet().iterator(); iterator.hasNext(); )
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        String entryShareId = (String)entry.getKey();
        ShareState shareState = (ShareState)entry.getValue();
        if (entryShareId.equals(shareId)) {
          if (shareState.isDeleted()) {
            finish();
            continue;
          }
          if (needRefresh) {
            pageIndex = 1;
            this.hasMore = true;
            requestParams.put("page", "" + pageIndex);
            comments.clear();
            loadedItems.clear();
            praiseUsers.clear();
            requestComments(requestParams);
            requestPraises(requestParams);
          }
        }
      }
    }
  }

  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  public void onShowPress(MotionEvent e) {
  }

  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  /**
   * Every event goes to the detector first; the return value comes from super, and the detector's
   * result is ignored.
   */
  public boolean onTouchEvent(MotionEvent event) {
    gestureDetector.onTouchEvent(event);
    return super.onTouchEvent(event);
  }
}
