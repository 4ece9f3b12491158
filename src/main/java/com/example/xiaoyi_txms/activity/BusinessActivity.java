/*
 * Shows six business categories as pages of a ViewPager. Each page is a pull-to-refresh list with
 * its own row list, page counter, adapter and empty-data hint, kept in parallel fields numbered 1
 * to 6 for indices 0 to 5. Selecting a page restyles the tabs, sets the title and reloads page 1
 * of that category; a page can be selected by swiping, by tapping a tab, or by the start index in
 * the launching intent. Requests run through OkHttp off the main thread, and the callback parses
 * the JSON into helperPo rows. The callback then posts them to mHandler as message 201 (tab,
 * requested page, rows) or message 0 (tab only), and the handler merges the rows, shows the list
 * or the hint, ends the refresh and advances the counter. initView must run before initData,
 * because initData may select a page and the lists must exist before any reply arrives.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.activity.LoginActivity;
import com.example.xiaoyi.adapter.BusinessAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.po.helperPo;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.view.pull_push.PullToRefreshBase;
import com.example.xiaoyi.view.pull_push.PullToRefreshListView;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.api.APIInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务需求
 */
public class BusinessActivity extends BaseActivityNew {

    /**
     * Returns the category index of the page last selected and logs it with the instance. The
     * publish button passes this value on to the publishing screen.
     */
    public int getCurrIndex() {
        LogUtil.e("TAG", "getCurrIndex:" + currentIndex + this);
        return currentIndex;
    }

    /**
     * Only assigns the field. It does not move the pager, restyle the tabs or load data, so after
     * a call the shown page and the index can differ.
     */
    public void setCurrIndex(int currIndex) {
        this.currentIndex = currIndex;
    }

    /**
     * The six tab labels. Index i of every group of six fields below belongs to pager page i, to
     * titles[i], and to server type_id i + 1.
     */
    private TextView title_tv1, title_tv2, title_tv3, title_tv4, title_tv5, title_tv6;//切换列表
    private ImageView move_lay;//切换发布等
    private ViewPager mViewPager;
    private ListView mListView1, mListView2, mListView3, mListView4, mListView5, mListView6;
    private PullToRefreshListView mPullListView1, mPullListView2, mPullListView3, mPullListView4, mPullListView5, mPullListView6;
    private ArrayList<View> views;
    /**
     * Each adapter stays null until updateList handles the first reply for its tab, and it is
     * created there.
     */
    private BusinessAdapter mAdapter1, mAdapter2, mAdapter3, mAdapter4, mAdapter5, mAdapter6;
    private OkHttpClient mOkHttpClient;
    /**
     * Category index 0..5 of the selected page. It picks the title, the type_id in the request
     * URL, and which hpss list an item click reads.
     */
    private int currentIndex = 0;//当前显示的标识
    /**
     * Number of rows asked for per request, sent as page_size.
     */
    private int page_size = 20;
    /**
     * Next page number for each tab. getData and a page-1 reply reset it to 1, and updateList adds
     * one after every reply, success or error. For example, after the first page of tab 0 arrives
     * it reads 2.
     */
    private int pageIndex1 = 1;// 当前请求加载的页数
    private int pageIndex2 = 1;
    private int pageIndex3 = 1;
    private int pageIndex4 = 1;
    private int pageIndex5 = 1;
    private int pageIndex6 = 1;
    private TextView mNullDataTextView1, mNullDataTextView2, mNullDataTextView3, mNullDataTextView4, mNullDataTextView5, mNullDataTextView6;//没有数据时的提示view
	private long startTime;

    private boolean isMove = false;
    private int downX;//应用开始的点
    private int downY;
    private int downGetX;//获取的位置
    private int downGetY;
    /**
     * initData sets this to the status bar height plus the title bar dimension, in pixels; it
     * stays 0 for the status bar part if that resource is not found.
     */
    private int statusBarHeight1 = 0;
    private Display currDisplay;
    /**
     * These are static, so one set of values is shared by every instance of this activity. Each
     * starts at -1.
     */
    private static int left = -1, top = -1, right = -1, bottom = -1;

    /**
     * Row lists per tab. They are created only in initData when the intent carries extras, and
     * afterwards each list is cleared and refilled in place rather than replaced.
     */
    private List<helperPo> hpss1, hpss2, hpss3, hpss4, hpss5, hpss6;
    /**
     * Page titles in pager order. The position is the category index, and the URL sends position +
     * 1 as type_id; for example, "小微金融" at index 2 goes out as type_id=3.
     */
    private String[] titles = new String[]{"银行业务", "项目投融资", "小微金融", "融资租赁", "政府平台债企业债", "其他业务"};
    /**
     * Listener attached to the pager in initView. Only the page-selected callback does work; it
     * keeps the tab styling, the title and the loaded data in step with the shown page.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            // The selected tab gets white text on the rounded main-color drawable. The other five
            // tabs go back to black text on a transparent background, so exactly one tab looks
            // selected after each case.
            int checkcor = getResources().getColor(R.color.color_white);
            int normalcor = getResources().getColor(R.color.main_color);
            int intentcor = getResources().getColor(R.color.color_black);
            int transcor = getResources().getColor(R.color.color_transparent);
            switch (arg0) {
                case 0:
                    title_tv1.setTextColor(checkcor);
                    title_tv1.setBackgroundResource(R.drawable.maincolor_radius_and_bg);
                    title_tv2.setTextColor(intentcor);
                    title_tv2.setBackgroundColor(transcor);
                    title_tv3.setTextColor(intentcor);
                    title_tv3.setBackgroundColor(transcor);
                    title_tv4.setTextColor(intentcor);
                    title_tv4.setBackgroundColor(transcor);
                    title_tv5.setTextColor(intentcor);
                    title_tv5.setBackgroundColor(transcor);
                    title_tv6.setTextColor(intentcor);
                    title_tv6.setBackgroundColor(transcor);
                    break;
                case 1:
                    title_tv2.setTextColor(checkcor);
                    title_tv2.setBackgroundResource(R.drawable.maincolor_radius_and_bg);
                    title_tv1.setTextColor(intentcor);
                    title_tv1.setBackgroundColor(transcor);
                    title_tv3.setTextColor(intentcor);
                    title_tv3.setBackgroundColor(transcor);
                    title_tv4.setTextColor(intentcor);
                    title_tv4.setBackgroundColor(transcor);
                    title_tv5.setTextColor(intentcor);
                    title_tv5.setBackgroundColor(transcor);
                    title_tv6.setTextColor(intentcor);
                    title_tv6.setBackgroundColor(transcor);
                    break;
                case 2:
                    title_tv3.setTextColor(checkcor);
                    title_tv3.setBackgroundResource(R.drawable.maincolor_radius_and_bg);
                    title_tv1.setTextColor(intentcor);
                    title_tv1.setBackgroundColor(transcor);
                    title_tv2.setTextColor(intentcor);
                    title_tv2.setBackgroundColor(transcor);
                    title_tv4.setTextColor(intentcor);
                    title_tv4.setBackgroundColor(transcor);
                    title_tv5.setTextColor(intentcor);
                    title_tv5.setBackgroundColor(transcor);
                    title_tv6.setTextColor(intentcor);
                    title_tv6.setBackgroundColor(transcor);
                    break;
                case 3:
                    title_tv4.setTextColor(checkcor);
                    title_tv4.setBackgroundResource(R.drawable.maincolor_radius_and_bg);
                    title_tv1.setTextColor(intentcor);
                    title_tv1.setBackgroundColor(transcor);
                    title_tv2.setTextColor(intentcor);
                    title_tv2.setBackgroundColor(transcor);
                    title_tv3.setTextColor(intentcor);
                    title_tv3.setBackgroundColor(transcor);
                    title_tv5.setTextColor(intentcor);
                    title_tv5.setBackgroundColor(transcor);
                    title_tv6.setTextColor(intentcor);
                    title_tv6.setBackgroundColor(transcor);
                    break;
                case 4:
                    title_tv5.setTextColor(checkcor);
                    title_tv5.setBackgroundResource(R.drawable.maincolor_radius_and_bg);
                    title_tv1.setTextColor(intentcor);
                    title_tv1.setBackgroundColor(transcor);
                    title_tv2.setTextColor(intentcor);
                    title_tv2.setBackgroundColor(transcor);
                    title_tv3.setTextColor(intentcor);
                    title_tv3.setBackgroundColor(transcor);
                    title_tv4.setTextColor(intentcor);
                    title_tv4.setBackgroundColor(transcor);
                    title_tv6.setTextColor(intentcor);
                    title_tv6.setBackgroundColor(transcor);
                    break;
                case 5:
                    title_tv6.setTextColor(checkcor);
                    title_tv6.setBackgroundResource(R.drawable.maincolor_radius_and_bg);
                    title_tv1.setTextColor(intentcor);
                    title_tv1.setBackgroundColor(transcor);
                    title_tv2.setTextColor(intentcor);
                    title_tv2.setBackgroundColor(transcor);
                    title_tv3.setTextColor(intentcor);
                    title_tv3.setBackgroundColor(transcor);
                    title_tv4.setTextColor(intentcor);
                    title_tv4.setBackgroundColor(transcor);
                    title_tv5.setTextColor(intentcor);
                    title_tv5.setBackgroundColor(transcor);
                    break;

                default:
                    break;
            }

            // The field must be set before the title and the fetch, because getData and
            // getDataInfo read the field rather than their arguments.
            currentIndex = arg0;

            alabSetTitle(titles[currentIndex]);
            // Every page change reloads, including a return to a page already loaded. The reload
            // resets that tab's counter to 1 and requests its first page, whose reply replaces the
            // old rows.
            getData(currentIndex);
        }

        //状态改变时调用
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        //==当前页面，及你点击滑动的页面；偏移的百分比；偏移的位置
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. initView builds the pager, the pages and the listeners, and
        // only then can initData select a page and start a request.
        super.onCreate(savedInstanceState);
        alabSetContentView(R.layout.activity_business);

        alabSetBtnRightIv(R.drawable.yhyw_shousuo);

        fst.adjustViewLayout(findViewById(R.id.main_layout));
        initView();
        initData();
    }

    /**
     * Prepares the HTTP client and the screen measurements, then reads the start tab from the
     * intent extras and loads it. Without an intent or without extras, the activity finishes
     * instead.
     */
    private void initData() {
        mOkHttpClient = new OkHttpClient();
        currDisplay = getWindowManager().getDefaultDisplay();
        // Looks up the platform status bar dimension by name. A result of 0 means it was not
        // found, and the height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
        }
        LogUtil.i("TAG", "状态栏:" + statusBarHeight1);
        LogUtil.e("TAG", "标题栏高度：" + getResources().getDimension(R.dimen.main_tab_title_height));
        // getDimension returns a float, and += on an int casts the sum back to int, dropping the
        // fraction. For example, 63 + 126.5 gives 189.
        statusBarHeight1 += getResources().getDimension(R.dimen.main_tab_title_height);
        LogUtil.e("TAG", "statusBarHeight1：" + statusBarHeight1);
        Intent mIntent = getIntent();
        if(mIntent != null){
    		Bundle mBundle = mIntent.getExtras();
    		if(mBundle != null){
    			MyProDialog.show(true);
                // Bundle.getInt returns 0 when the key is absent, so such a launch opens the first
                // category. The value must be 0..5 to match titles and the six pages.
                currentIndex = mBundle.getInt("index");

                alabSetTitle(titles[currentIndex]);
                // The lists are created before any request starts, because the handler adds every
                // reply to them.
                hpss1 = new ArrayList<>();//清空上次数据
                hpss2 = new ArrayList<>();
                hpss3 = new ArrayList<>();
                hpss4 = new ArrayList<>();
                hpss5 = new ArrayList<>();
                hpss6 = new ArrayList<>();
                // After initView, page 0 is already the current item, so it is fetched directly.
                // For other indices, setCurrentItem fires onPageSelected, which restyles the tabs
                // and starts the fetch.
                if (currentIndex == 0) {
                    getData(currentIndex);
                } else {
                    mViewPager.setCurrentItem(currentIndex);
                }
    		} else {
    			// With no extras there is no start tab, so the screen closes before any list or
    			// request is made.
    			finish();
    		}
    	} else {
    		finish();
    	}
    }

    //获取数据
    private void getData(int currentIndex) {
        // The switch reads the field, not the parameter, and every caller passes the field, so
        // both hold the same value. The method resets the chosen tab's counter to 1 and requests
        // its first page; a value outside 0..5 does nothing.
        switch (this.currentIndex) {
            case 0:
                pageIndex1 = 1;
                getDataInfo(pageIndex1, currentIndex);
                break;
            case 1:
                pageIndex2 = 1;
                getDataInfo(pageIndex2, currentIndex);
                break;
            case 2:
                pageIndex3 = 1;
                getDataInfo(pageIndex3, currentIndex);
                break;
            case 3:
                pageIndex4 = 1;
                getDataInfo(pageIndex4, currentIndex);
                break;
            case 4:
                pageIndex5 = 1;
                getDataInfo(pageIndex5, currentIndex);
                break;
            case 5:
                pageIndex6 = 1;
                getDataInfo(pageIndex6, currentIndex);
                break;

            default:
                break;
        }
    }

    //切换处理
    private void initView() {
        // Finds the tab labels, builds six pull-to-refresh pages with their listeners, and
        // installs the pager adapter. This must run before initData, which uses the pager and the
        // lists.
        title_tv1 = (TextView) findViewById(R.id.title_tv1);
        title_tv2 = (TextView) findViewById(R.id.title_tv2);
        title_tv3 = (TextView) findViewById(R.id.title_tv3);
        title_tv4 = (TextView) findViewById(R.id.title_tv4);
        title_tv5 = (TextView) findViewById(R.id.title_tv5);
        title_tv6 = (TextView) findViewById(R.id.title_tv6);

        move_lay = (ImageView) findViewById(R.id.move_lay);
        move_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//点击发表业务跳转界面

                // Visitors get a toast and are sent to login. Other users open the publish screen
                // with the current category; its result returns to onActivityResult under request
                // code 201.
                if (MyApplication.getInstance().isVisitors()) {
                    ToastUtils.toastTip("请先登录");
                    Intent mIntent = new Intent(BusinessActivity.this, LoginActivity.class);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(BusinessActivity.this, SendBusinessActivity.class);
                    mIntent.putExtra("index", getCurrIndex());
                    startActivityForResult(mIntent, 201);
                }
            }
        });

        ViewPager.OnPageChangeListener mOnPageChangeListener;
        //view viewpager
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The listener is attached before the adapter, so page selections made after setAdapter
        // reach it.
        mOnPageChangeListener = new MyOnPageChangeListener();
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);

        LayoutInflater mLi = LayoutInflater.from(this);
        // All six pages inflate the same layout. Each copy has its own listview and nodata views,
        // which is why they are found below through the page view and not through the activity.
        View view1 = mLi.inflate(R.layout.view_listview, null);
        View view2 = mLi.inflate(R.layout.view_listview, null);
        View view3 = mLi.inflate(R.layout.view_listview, null);
        View view4 = mLi.inflate(R.layout.view_listview, null);
        View view5 = mLi.inflate(R.layout.view_listview, null);
        View view6 = mLi.inflate(R.layout.view_listview, null);

        mPullListView1 = (PullToRefreshListView) view1.findViewById(R.id.listview);
        mPullListView2 = (PullToRefreshListView) view2.findViewById(R.id.listview);
        mPullListView3 = (PullToRefreshListView) view3.findViewById(R.id.listview);
        mPullListView4 = (PullToRefreshListView) view4.findViewById(R.id.listview);
        mPullListView5 = (PullToRefreshListView) view5.findViewById(R.id.listview);
        mPullListView6 = (PullToRefreshListView) view6.findViewById(R.id.listview);

        // Pulling down on a tab resets its counter and reloads page 1. The request uses the field
        // currentIndex, the selected page, both for the URL and to tag the reply.
        mPullListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {// 下拉刷新
                pageIndex1 = 1;
                getDataInfo(pageIndex1, currentIndex);
            }
        });

        // This is the ListView inside the pull-to-refresh wrapper. The adapter and the item clicks
        // are set on it, not on the wrapper.
        mListView1 = mPullListView1.getRefreshableView();
        // A height of 0 together with a null divider removes the separator lines between rows.
        mListView1.setDividerHeight(0);// 设置分隔线高度
        mListView1.setDivider(null);

        mPullListView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {// 下拉刷新

                pageIndex2 = 1;
                getDataInfo(pageIndex2, currentIndex);
            }
        });

        mListView2 = mPullListView2.getRefreshableView();
        mListView2.setDividerHeight(0);// 设置分隔线高度
        mListView2.setDivider(null);

        mPullListView3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {// 下拉刷新
                pageIndex3 = 1;
                getDataInfo(pageIndex3, currentIndex);
            }
        });

        mListView3 = mPullListView3.getRefreshableView();
        mListView3.setDividerHeight(0);// 设置分隔线高度
        mListView3.setDivider(null);

        mPullListView4.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {// 下拉刷新
                pageIndex4 = 1;
                getDataInfo(pageIndex4, currentIndex);
            }
        });

        mListView4 = mPullListView4.getRefreshableView();
        mListView4.setDividerHeight(0);// 设置分隔线高度
        mListView4.setDivider(null);

        mPullListView5.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {// 下拉刷新
                pageIndex5 = 1;
                getDataInfo(pageIndex5, currentIndex);
            }
        });

        mListView5 = mPullListView5.getRefreshableView();
        mListView5.setDividerHeight(0);// 设置分隔线高度
        mListView5.setDivider(null);

        mPullListView6.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {// 下拉刷新
                pageIndex6 = 1;
                getDataInfo(pageIndex6, currentIndex);
            }
        });

        mListView6 = mPullListView6.getRefreshableView();
        mListView6.setDividerHeight(0);// 设置分隔线高度
        mListView6.setDivider(null);

        // Empty-data hints. For each tab, dealData and dealError show either the hint or the list,
        // never both.
        mNullDataTextView1 = (TextView) view1.findViewById(R.id.nodata);
        mNullDataTextView2 = (TextView) view2.findViewById(R.id.nodata);
        mNullDataTextView3 = (TextView) view3.findViewById(R.id.nodata);
        mNullDataTextView4 = (TextView) view4.findViewById(R.id.nodata);
        mNullDataTextView5 = (TextView) view5.findViewById(R.id.nodata);
        mNullDataTextView6 = (TextView) view6.findViewById(R.id.nodata);

        // One listener serves all six lists. It tells them apart by currentIndex, not by which
        // list raised the click.
        mListView1.setOnItemClickListener(mItemClickListener);
        mListView2.setOnItemClickListener(mItemClickListener);
        mListView3.setOnItemClickListener(mItemClickListener);
        mListView4.setOnItemClickListener(mItemClickListener);
        mListView5.setOnItemClickListener(mItemClickListener);
        mListView6.setOnItemClickListener(mItemClickListener);

        // The order in views is the page order, so position i is category i.
        views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        views.add(view5);
        views.add(view6);


        // Adapter over the six prebuilt pages. The pages are never recreated, only added to and
        // removed from the pager as it needs them.
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as the key, so a plain identity
                // comparison matches each page to its key.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                // Always 6, the number of pages added above.
                return views.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                // Returning the view it just added makes that view the key compared in
                // isViewFromObject.
                return views.get(position);
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        // Page 0 is made current here, before initData reads the start index.
        mViewPager.setCurrentItem(0);
    }

    // List中Item的点击事件
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        	// The clicked position is shifted down by one before indexing the tab's rows; for
        	// example, position 3 reads row 2.
        	int index = position-1;
            Intent mIntent = new Intent(BusinessActivity.this, BusinessDetailActivity.class);
            // The list is picked by the selected tab. The extras carry the row's id and its
            // create_time, stored as Str5.
            switch (currentIndex) {
                case 0:
                    LogUtil.i(index+"------" + hpss1.size());
                    mIntent.putExtra("business_id", hpss1.get(index).getId()); //业务id
                    mIntent.putExtra("time", hpss1.get(index).getStr5());
                    break;
                case 1:
                    mIntent.putExtra("business_id", hpss2.get(index).getId()); //业务id
                    mIntent.putExtra("time", hpss2.get(index).getStr5());
                    break;
                case 2:
                    mIntent.putExtra("business_id", hpss3.get(index).getId()); //业务id
                    mIntent.putExtra("time", hpss3.get(index).getStr5());
                    break;
                case 3:
                    mIntent.putExtra("business_id", hpss4.get(index).getId()); //业务id
                    mIntent.putExtra("time", hpss4.get(index).getStr5());
                    break;
                case 4:
                    mIntent.putExtra("business_id", hpss5.get(index).getId()); //业务id
                    mIntent.putExtra("time", hpss5.get(index).getStr5());
                    break;
                case 5:
                    mIntent.putExtra("business_id", hpss6.get(index).getId()); //业务id
                    mIntent.putExtra("time", hpss6.get(index).getStr5());
                    break;


                default:
                    break;
            }
            // For a currentIndex outside 0..5, the detail screen starts with no extras.
            startActivity(mIntent);
        }
    };

    //获取列表数据
    private void getDataInfo(final int mpageIndex, final int currentIndex) {
        //拼装
        String url = APIInterface.getBusinessUrl + "?type_id=" + (this.currentIndex + 1) + "&page=" + mpageIndex + "&page_size=" + page_size + "&user_id=" + MyApplication.getInstance().getUserid();
        // The URL takes type_id from the field (index + 1), while the reply is tagged with the
        // parameter. For example, tab 2 page 1 builds ?type_id=3&page=1&page_size=20&user_id=
        // followed by the application's user id.
        LogUtil.i("TAG", "url:" + url);

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once, and one of the two callbacks later runs on an OkHttp thread. So
        // no view is touched in them; every result goes through mHandler to the main thread.
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                // A network failure posts message 0 with only the tab index. The handler then
                // keeps the tab's rows and ends its refresh.
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 0;
                    msg.arg1 = currentIndex;
                    mHandler.sendMessage(msg);//通过主线程handler更新ui
                }

                LogUtil.i("TAG", "get ad url fail!");
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {

                // string() reads the whole body, and an OkHttp body can be consumed only once, so
                // the text is kept in content for everything below.
                String content = arg1.body().string();
                System.out.println("jsonData:" + content);
                try {

                    JSONObject jObject = new JSONObject(content);
                    System.out.println("jObject" + jObject + "");
                    // getString throws JSONException when a key is absent, so a reply lacking
                    // either field ends in the catch below as an error.
                    String erro_message = jObject.getString("erro_message");
                    String erro_code = jObject.getString("erro_code");

                    // The code is compared as text. Any value other than "200" shows erro_message
                    // and posts an error.
                    if ("200".equals(erro_code)) {//请求成功

                        List<helperPo> hpssT = new ArrayList<helperPo>();
                        JSONArray result = jObject.getJSONArray("result");
                        // A missing field in any row throws out of this loop. The whole page is
                        // then dropped and reported as an error, so no partial page is posted.
                        for (int i = 0; i < result.length(); i++) {
                            helperPo hps = new helperPo();
                            JSONObject jObject2 = result.getJSONObject(i);
                            hps.setId(jObject2.getString("id"));//id
                            hps.setStr1(jObject2.getString("company_name"));//标题
                            hps.setStr2(jObject2.getString("type_name"));//业务类型:融资，拆借...
                            hps.setStr3(jObject2.getString("area_name"));//地区
                            hps.setStr4(jObject2.getString("collect_count"));//收藏数
                            hps.setStr5(jObject2.getString("create_time"));
                            hps.setStr7(jObject2.getString("thumbup_number"));
                            hps.setStr8(jObject2.getString("is_thumbup"));

                            // This inner try guards only the attribute array. If the array is
                            // missing or is not an array, the row is still kept, with Str6 left
                            // unset.
                            try {
                            	JSONArray jar = jObject2.getJSONArray("businessattribute");
                            	String businessattribute = "";
                            	// Joins the values with commas and no trailing comma; for example,
                            	// ["a","b","c"] becomes "a,b,c", and an empty array gives "".
                            	for (int j = 0; j < jar.length(); j++) {
									if(j == jar.length()-1){
										businessattribute += jar.getString(j);
									}else{
										businessattribute = businessattribute + jar.getString(j) + ",";
									}
								}
                                hps.setStr6(businessattribute);//业务属性
                            } catch (Exception e) {
                            	LogUtil.i("get yewu businessattribute JSONException" + e.getMessage());

                            }
                            hpssT.add(hps);
                        }
                		LogUtil.i("get yewu businessattribute hpssT"+hpssT.size());
                        if (mHandler != null) {
                            // Success carries the tab in arg1, the requested page in arg2 and the
                            // rows in obj. dealData uses arg2 to decide whether to clear the tab
                            // first.
                            Message msg = mHandler.obtainMessage();
                            msg.what = 201;
                            msg.arg1 = currentIndex;
                            msg.arg2 = mpageIndex;
                            msg.obj = hpssT;
                            mHandler.sendMessage(msg);
                        }

                    } else {
                        // A server-side error code shows the message and is then handled like a
                        // network failure.
                        ToastUtils.mesToastTip(erro_message);
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 0;
                            msg.arg1 = currentIndex;
                            mHandler.sendMessage(msg);//通过主线程handler更新ui
                        }
                    }

                } catch (JSONException e) {
                	// Malformed JSON or a missing top-level field ends here and is handled like a
                	// network failure.
                	LogUtil.i("get yewu JSONException" + e.getMessage());
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 0;
                        msg.arg1 = currentIndex;
                        mHandler.sendMessage(msg);//通过主线程handler更新ui
                    }
                }
                // This runs after every outcome of this callback. The handler dismisses the dialog
                // again when it processes the posted message.
                MyProDialog.dismiss();
            }

        });
    }
    //清空旧数据
    private void clearOldData(int mPageIndex, int index) {
        // Only a first-page result clears the list of the tab it was asked for, and that tab's
        // counter starts again from page 1. Later pages are appended to it.
        if (mPageIndex == 1) {
            switch (index) {
                case 0:
                    hpss1.clear();
                    pageIndex1 = 1;
                    break;
                case 1:
                    hpss2.clear();
                    pageIndex2 = 1;
                    break;
                case 2:
                    hpss3.clear();
                    pageIndex3 = 1;
                    break;
                case 3:
                    hpss4.clear();
                    pageIndex4 = 1;
                    break;
                case 4:
                    hpss5.clear();
                    pageIndex5 = 1;
                    break;
                case 5:
                    hpss6.clear();
                    pageIndex6 = 1;
                    break;

                default:
                    break;
            }
        }
    }

    //主线程handler处理返回数据
    private Handler mHandler = new Handler() {
        // The handler was created during activity construction with no looper argument, so it uses
        // the main thread's looper. That is why the UI can be updated here.
        @Override
        public void handleMessage(Message msg) {
            // Message 0 means error and 201 means success. Any other code only dismisses the
            // dialog.
            switch (msg.what) {
                case 0:
                    int index = msg.arg1;
                    dealError(index);

                    break;
                case 201://success
                    dealData(msg);
                    break;

                default:
                    break;
            }
            // Every message dismisses the progress dialog, whatever its outcome.
            MyProDialog.dismiss();
        }

        // Adds the reply's rows to the tab named by arg1, clearing the tab first when arg2 is 1,
        // then shows the list or the hint and calls updateList. For example, a page-1 reply of 20
        // rows on a tab holding 40 leaves 20, while a page-3 reply of 20 rows leaves 60.
        private void dealData(Message msg) {
            List<helperPo> hpssT = (List<helperPo>) msg.obj;
            int index = msg.arg1;
            LogUtil.i("TAG", "hpssT:" + hpssT.size());
            switch (index) {
                case 0:
                    // This check reads the page that the reply was asked for (arg2), so a second
                    // page-1 reply of the same tab replaces the rows rather than appending to them.
                    clearOldData(msg.arg2, index);
                    if (hpssT != null) {
                        hpss1.addAll(hpssT);
                    }

                    // A tab left with no rows after the merge shows the nodata hint and hides the
                    // list. A tab with rows does the reverse.
                    if (hpss1.size() > 0) {
                        mNullDataTextView1.setVisibility(TextView.GONE);
                        mPullListView1.setVisibility(PullToRefreshListView.VISIBLE);
                    } else {
                        mNullDataTextView1.setVisibility(TextView.VISIBLE);
                        mPullListView1.setVisibility(PullToRefreshListView.GONE);
                    }
                    LogUtil.i("TAG", "hpss1:" + hpss1.size());

                    break;
                case 1:
                    clearOldData(msg.arg2, index);
                    if (hpssT != null) {
                        hpss2.addAll(hpssT);
                    }

                    if (hpss2.size() > 0) {
                        mNullDataTextView2.setVisibility(TextView.GONE);
                        mPullListView2.setVisibility(PullToRefreshListView.VISIBLE);
                    } else {
                        mNullDataTextView2.setVisibility(TextView.VISIBLE);
                        mPullListView2.setVisibility(PullToRefreshListView.GONE);
                    }

                    break;
                case 2:
                    clearOldData(msg.arg2, index);

                    if (hpssT != null) {
                        hpss3.addAll(hpssT);
                    }

                    if (hpss3.size() > 0) {
                        mNullDataTextView3.setVisibility(TextView.GONE);
                        mPullListView3.setVisibility(PullToRefreshListView.VISIBLE);
                    } else {
                        mNullDataTextView3.setVisibility(TextView.VISIBLE);
                        mPullListView3.setVisibility(PullToRefreshListView.GONE);
                    }
                    break;
                case 3:
                    clearOldData(msg.arg2, index);

                    if (hpssT != null) {
                        hpss4.addAll(hpssT);
                    }

                    if (hpss4.size() > 0) {
                        mNullDataTextView4.setVisibility(TextView.GONE);
                        mPullListView4.setVisibility(PullToRefreshListView.VISIBLE);
                    } else {
                        mNullDataTextView4.setVisibility(TextView.VISIBLE);
                        mPullListView4.setVisibility(PullToRefreshListView.GONE);
                    }
                    break;
                case 4:
                    clearOldData(msg.arg2, index);

                    if (hpssT != null) {
                        hpss5.addAll(hpssT);
                    }

                    if (hpss5.size() > 0) {
                        mNullDataTextView5.setVisibility(TextView.GONE);
                        mPullListView5.setVisibility(PullToRefreshListView.VISIBLE);
                    } else {
                        mNullDataTextView5.setVisibility(TextView.VISIBLE);
                        mPullListView5.setVisibility(PullToRefreshListView.GONE);
                    }
                    break;
                case 5:
                    clearOldData(msg.arg2, index);

                    if (hpssT != null) {
                        hpss6.addAll(hpssT);
                    }

                    if (hpss6.size() > 0) {
                        mNullDataTextView6.setVisibility(TextView.GONE);
                        mPullListView6.setVisibility(PullToRefreshListView.VISIBLE);
                    } else {
                        mNullDataTextView6.setVisibility(TextView.VISIBLE);
                        mPullListView6.setVisibility(PullToRefreshListView.GONE);
                    }
                    break;


                default:
                    break;
            }
            // Called for every index. For indices outside 0..5 it does nothing.
            updateList(index);

        }

        // Attaches or refreshes the tab's adapter, ends its pull animation, and advances its page
        // counter. Both the success path and the error path end here.
        private void updateList(int index) {
            switch (index) {
                case 0:

                    // The adapter is built once around the tab's list. After that only
                    // notifyDataSetChanged is called, and the code keeps the same list object,
                    // clearing and refilling it in place.
                    if (mAdapter1 == null) {
                        mAdapter1 = new BusinessAdapter(BusinessActivity.this, hpss1);
                        mListView1.setAdapter(mAdapter1);
                    } else {
                        mAdapter1.notifyDataSetChanged();
                    }
                    // Ends the pull-to-refresh animation, then advances the counter, for example
                    // from 1 to 2 after the first page.
                    mPullListView1.onRefreshComplete();
                    pageIndex1 += 1;
                    break;
                case 1:

                    if (mAdapter2 == null) {
                        mAdapter2 = new BusinessAdapter(BusinessActivity.this, hpss2);
                        mListView2.setAdapter(mAdapter2);
                    } else {
                        mAdapter2.notifyDataSetChanged();
                    }

                    mPullListView2.onRefreshComplete();
                    pageIndex2 += 1;
                    break;
                case 2:

                    if (mAdapter3 == null) {
                        mAdapter3 = new BusinessAdapter(BusinessActivity.this, hpss3);
                        mListView3.setAdapter(mAdapter3);
                    } else {
                        mAdapter3.notifyDataSetChanged();
                    }

                    mPullListView3.onRefreshComplete();
                    pageIndex3 += 1;
                    break;
                case 3:

                    if (mAdapter4 == null) {
                        mAdapter4 = new BusinessAdapter(BusinessActivity.this, hpss4);
                        mListView4.setAdapter(mAdapter4);
                    } else {
                        mAdapter4.notifyDataSetChanged();
                    }

                    mPullListView4.onRefreshComplete();
                    pageIndex4 += 1;
                    break;
                case 4:

                    if (mAdapter5 == null) {
                        mAdapter5 = new BusinessAdapter(BusinessActivity.this, hpss5);
                        mListView5.setAdapter(mAdapter5);
                    } else {
                        mAdapter5.notifyDataSetChanged();
                    }

                    mPullListView5.onRefreshComplete();
                    pageIndex5 += 1;
                    break;
                case 5:

                    if (mAdapter6 == null) {
                        mAdapter6 = new BusinessAdapter(BusinessActivity.this, hpss6);
                        mListView6.setAdapter(mAdapter6);
                    } else {
                        mAdapter6.notifyDataSetChanged();
                    }

                    mPullListView6.onRefreshComplete();
                    pageIndex6 += 1;
                    break;

                default:
                    break;
            }
        }

        // Leaves the tab's rows untouched, so rows shown before a failed reload stay visible. The
        // hint or the list is chosen by whether rows remain, then updateList ends the refresh and
        // still advances the counter.
        private void dealError(int index) {
            switch (index) {
                case 0:
                    if (hpss1.size() > 0) {
                        mNullDataTextView1.setVisibility(TextView.GONE);
                        mPullListView1.setVisibility(PullToRefreshListView.VISIBLE);
                    } else {
                        mNullDataTextView1.setVisibility(TextView.VISIBLE);
                        mPullListView1.setVisibility(PullToRefreshListView.GONE);
                    }
                    updateList(index);
                    break;
                case 1:
                    if (hpss2.size() > 0) {
                        mNullDataTextView2.setVisibility(TextView.GONE);
                        mPullListView2.setVisibility(PullToRefreshListView.VISIBLE);
                    } else {
                        mNullDataTextView2.setVisibility(TextView.VISIBLE);
                        mPullListView2.setVisibility(PullToRefreshListView.GONE);
                    }
                    updateList(index);
                    break;
                case 2:
                    if (hpss3.size() > 0) {
                        mNullDataTextView3.setVisibility(TextView.GONE);
                        mPullListView3.setVisibility(PullToRefreshListView.VISIBLE);
                    } else {
                        mNullDataTextView3.setVisibility(TextView.VISIBLE);
                        mPullListView3.setVisibility(PullToRefreshListView.GONE);
                    }
                    updateList(index);
                    break;
                case 3:
                    if (hpss4.size() > 0) {
                        mNullDataTextView4.setVisibility(TextView.GONE);
                        mPullListView4.setVisibility(PullToRefreshListView.VISIBLE);
                    } else {
                        mNullDataTextView4.setVisibility(TextView.VISIBLE);
                        mPullListView4.setVisibility(PullToRefreshListView.GONE);
                    }
                    updateList(index);
                    break;
                case 4:
                    if (hpss5.size() > 0) {
                        mNullDataTextView5.setVisibility(TextView.GONE);
                        mPullListView5.setVisibility(PullToRefreshListView.VISIBLE);
                    } else {
                        mNullDataTextView5.setVisibility(TextView.VISIBLE);
                        mPullListView5.setVisibility(PullToRefreshListView.GONE);
                    }
                    updateList(index);
                    break;
                case 5:
                    if (hpss6.size() > 0) {
                        mNullDataTextView6.setVisibility(TextView.GONE);
                        mPullListView6.setVisibility(PullToRefreshListView.VISIBLE);
                    } else {
                        mNullDataTextView6.setVisibility(TextView.VISIBLE);
                        mPullListView6.setVisibility(PullToRefreshListView.GONE);
                    }
                    updateList(index);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void btnClick(View v) {
        // super runs first so the base class can handle its own buttons. Tab taps only move the
        // pager; the page change listener then restyles, retitles and reloads.
        super.btnClick(v);
        switch (v.getId()) {
            case R.id.title_tv1:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.title_tv2:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.title_tv3:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.title_tv4:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.title_tv5:
                mViewPager.setCurrentItem(4);
                break;
            case R.id.title_tv6:
                mViewPager.setCurrentItem(5);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onClickRightMuneIb() {
        // Opens search. Visitors get a toast and go to login instead. Other users see a toast of
        // "t" followed by the index, then SearchActivity opens with from 0 and type_id as text;
        // for example, index 4 sends "5".
        super.onClickRightMuneIb();

        if (MyApplication.getInstance().isVisitors()) {
            ToastUtils.toastTip("请先登录");
            Intent mIntent = new Intent(this, LoginActivity.class);
            startActivity(mIntent);
        } else {
            ToastUtils.mesToastTip("t" + currentIndex);
            Intent mIntent = new Intent(this, SearchActivity.class);
            mIntent.putExtra("from", 0);
            mIntent.putExtra("type_id", (currentIndex + 1) + "");
            startActivity(mIntent);
            // overridePendingTransition is called right after startActivity so the top-in,
            // bottom-out animation applies to that launch.
            overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 201, the publish screen, returning result code 200 reloads the current tab
        // from page 1. All other results leave the lists unchanged.
        if (requestCode == 201 && resultCode == 200) {//重新加载
            getData(currentIndex);
        }
    }


}
