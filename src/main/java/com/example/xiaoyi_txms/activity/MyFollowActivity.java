/*
 * Shows two swipeable tabs, each a pull-to-refresh list of Mylistenerorlistenerme records fetched
 * from the server: tab 0 requests method=mylistener and tab 1 requests method=listenerme.
 * getDataInfo sends an asynchronous OkHttp GET and parses the JSON reply on a background thread
 * with org.json and Gson. It then posts a Message to mHandler with what set to 201 for success or
 * 0 for failure, and arg1 set to the tab index. mHandler updates that tab's list, adapter,
 * empty-data text and refresh state on the main thread. Selecting a tab or pulling to refresh
 * resets that tab's page counter to 1 and reloads it, and initView must run before initData
 * because the handler writes to the list views that initView creates.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.adapter.MyFollowAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.view.pull_push.PullToRefreshBase;
import com.example.xiaoyi.view.pull_push.PullToRefreshListView;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.Mylistenerorlistenerme;
import com.example.xiaoyi_txms.api.APIInterface;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFollowActivity extends BaseActivityNew {

    /**
     * Tab header views: btnClick matches layout1 and layout2 by id to switch pages, and
     * onPageSelected restyles the icons and labels to mark the selected tab.
     */
    private LinearLayout layout1, layout2;
    private ImageView layout1_iv, layout2_iv;
    private TextView layout1_tv, layout2_tv;
    private ViewPager mViewPager;
    /**
     * The two page views in pager order; the PagerAdapter reads its count and items from this
     * list, so index 0 is the first list tab and index 1 is the second.
     */
    private ArrayList<View> views;
    /**
     * 当前选择页卡
     */
    private int currIndex = 0;
    /**
     * Page numbers sent as the page query parameter for each tab; every reload resets the counter
     * to 1, and a value of 1 makes the success handler clear the tab's list before adding results.
     */
    private int pageIndex1 = 1;
    private int pageIndex2 = 1;

    private PullToRefreshListView mPullListView1;
    private ListView mListView1;
    private PullToRefreshListView mPullListView2;
    private ListView mListView2;

    private TextView mNullDataTextView1;
    private TextView mNullDataTextView2;

    /**
     * Backing lists handed to each tab's MyFollowAdapter; the handler clears and appends to these
     * same instances instead of reassigning them, then notifies the adapter.
     */
    private List<Mylistenerorlistenerme> hpss1;
    private List<Mylistenerorlistenerme> hpss2;

    /**
     * Created on the first reply for each tab, whether success or failure, and reused for later
     * replies.
     */
    private MyFollowAdapter mAdapter1;
    private MyFollowAdapter mAdapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alabSetContentView(R.layout.activity_my_follow);
        alabSetTitle("我的关注");
        fst.adjustViewLayout(findViewById(R.id.main_layout));
        // 初始化控件
        initView();
        // 初始化数据
        initData();
    }

    /**
     * Created once in initData and used for every request from both tabs.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * 初始化数据
     */
    private void initData() {
        mOkHttpClient = new OkHttpClient();
        // Stays visible until onResponse finishes handling the reply or, after a network failure,
        // until the handler processes the what=0 message.
        MyProDialog.show(true);
        hpss1 = new ArrayList<Mylistenerorlistenerme>();
        hpss2 = new ArrayList<Mylistenerorlistenerme>();

        // Loads page 1 of tab 0 because currIndex starts at 0; tab 1 is first requested when it is
        // selected or pulled.
        getDataInfo(pageIndex1, currIndex);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);

        layout1_iv = (ImageView) findViewById(R.id.layout1_iv);
        layout2_iv = (ImageView) findViewById(R.id.layout2_iv);

        layout1_tv = (TextView) findViewById(R.id.layout1_tv);
        layout2_tv = (TextView) findViewById(R.id.layout2_tv);


        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        LayoutInflater mLi = LayoutInflater.from(this);
        // Both pages inflate the same layout, so ids such as listview and nodata are looked up
        // inside each inflated view rather than through the activity.
        View view1 = mLi.inflate(R.layout.view_listview, null);
        View view2 = mLi.inflate(R.layout.view_listview, null);

        // 页卡1
        mPullListView1 = (PullToRefreshListView) view1
                .findViewById(R.id.listview);
        mPullListView2 = (PullToRefreshListView) view2
                .findViewById(R.id.listview);

        mPullListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the success handler replace the rows instead of
                // appending; the request is sent for currIndex, the currently selected tab.
                pageIndex1 = 1;
                getDataInfo(pageIndex1, currIndex);
            }
        });
        mListView1 = mPullListView1.getRefreshableView();
        mListView1.setDividerHeight(0);
        mListView1.setDivider(null);
        mListView1.setOnItemClickListener(mItemClickListener);
        mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(MyFollowActivity.this, DiscoverDetail0Activity.class);
                // The clicked row's getLid value is passed as user_id to the detail screen; position
                // 0 is the pull header.
                mIntent.putExtra("user_id", hpss1.get(position - 1).getLid());
                mIntent.putExtra("from", "dynamic");
                startActivity(mIntent);
            }
        });

        // 页卡2

        mPullListView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                pageIndex2 = 1;
                getDataInfo(pageIndex2, currIndex);
            }
        });
        mListView2 = mPullListView2.getRefreshableView();
        mListView2.setDividerHeight(0);
        mListView2.setDivider(null);
        mListView2.setOnItemClickListener(mItemClickListener);
        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(MyFollowActivity.this, DiscoverDetail0Activity.class);
                // Reads hpss2 with the same header offset as the first tab.
                mIntent.putExtra("user_id", hpss2.get(position - 1).getLid());
                mIntent.putExtra("from", "dynamic");
                startActivity(mIntent);
            }
        });

        mNullDataTextView1 = (TextView) view1.findViewById(R.id.nodata);
        mNullDataTextView2 = (TextView) view2.findViewById(R.id.nodata);

        views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);

        // Adapter over the fixed views list: instantiateItem adds the stored view to the pager and
        // returns that view as its key, so isViewFromObject can compare by identity, and
        // destroyItem removes the view again.
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * Keeps currIndex in step with the visible page, restyles both headers and reloads the newly
     * selected tab from page 1 while the progress dialog is shown.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Set before getDataInfo so later pull-to-refresh requests are sent for this tab.
            currIndex = position;
            MyProDialog.show(true);

            switch (position) {
                case 0:
                    layout1_iv.setBackgroundResource(R.drawable.wdgz_gzwdh);
                    layout2_iv.setBackgroundResource(R.drawable.wdgz_gzwdz);

                    layout1_tv.setTextColor(getResources().getColor(R.color.main_color_top));
                    layout2_tv.setTextColor(getResources().getColor(R.color.color_black));
                    pageIndex1 = 1;
                    getDataInfo(pageIndex1, currIndex);
                    break;
                case 1:

                    layout1_iv.setBackgroundResource(R.drawable.wdgz_gzwd);
                    layout2_iv.setBackgroundResource(R.drawable.wdgz_gzwdhz);

                    layout1_tv.setTextColor(getResources().getColor(R.color.color_black));
                    layout2_tv.setTextColor(getResources().getColor(R.color.main_color_top));
                    pageIndex2 = 1;
                    getDataInfo(pageIndex2, currIndex);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Header taps only move the pager; loading happens in onPageSelected, which ViewPager calls
     * only when the page actually changes, so tapping the current tab does not reload it.
     */
    @Override
    public void btnClick(View v) {
        super.btnClick(v);
        switch (v.getId()) {
            case R.id.layout1:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.layout2:
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        }
    };

    /**
     * Builds the list URL for the given page and tab, then fetches it asynchronously. Index 0
     * selects method=mylistener and any other index selects listenerme; the page size is fixed at
     * 20, and the user id comes from MyApplication. For example, page 2 of tab 1 gives
     * ...?page=2&page_size=20&user_id=<id>&method=listenerme. Both callbacks run on an OkHttp
     * background thread, so results reach the UI only through mHandler, with arg1 carrying index.
     */
    private void getDataInfo(final int page, final int index) {
        String url = APIInterface.mylistenerorlistenermeUrl + "?page=" + page + "&page_size=" + 20 + "&user_id=" + MyApplication.getInstance().getUserid();
        if (index == 0) {
            url = url + "&method=mylistener";
        } else {
            url = url + "&method=listenerme";
        }

        LogUtil.i("TAG", "url:" + url);

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure posts what=0 so the handler can still end the refresh
                // animation and hide the dialog.
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 0;
                    msg.arg1 = index;
                    mHandler.sendMessage(msg);
                }
                LogUtil.i("TAG", "get ad url fail!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply must be a JSON object with erro_code and erro_message, plus a result
                // array on success.
                String jsonData = response.body().string();
                System.out.println("jsonData:" + jsonData);

                try {
                    JSONObject jObject = new JSONObject(jsonData);
                    System.out.println("jObject" + jObject);
                    // If either key is missing, getString throws JSONException, which lands in the
                    // outer catch and is reported as a failure for this tab.
                    String erro_message = jObject.getString("erro_message");
                    String erro_code = jObject.getString("erro_code");
                    // Only the string "200" counts as success; any other code shows erro_message
                    // as a toast and reports a failure.
                    if (("200").equals(erro_code)) {
                        List<Mylistenerorlistenerme> hpssT = new ArrayList<Mylistenerorlistenerme>();
                        // A parse error stops the loop but keeps the records already decoded, and
                        // that partial list is still sent as a success; a missing result array
                        // therefore yields an empty successful list.
                        try {
                            Gson gson = new Gson();
                            JSONArray jarArray = jObject.getJSONArray("result");
                            for (int i = 0; i < jarArray.length(); i++) {
                                Type type = new TypeToken<Mylistenerorlistenerme>() {
                                }.getType();
                                // Each array element is read back as a JSON string and decoded by
                                // Gson into one record.
                                Mylistenerorlistenerme mMylistenerorlistenerme = gson.fromJson(jarArray.getString(i), type);
                                System.out.println("Mylistenerorlistenerme" + mMylistenerorlistenerme);
                                hpssT.add(mMylistenerorlistenerme);
                            }
                        } catch (JSONException | JsonSyntaxException e) {
                            LogUtil.i("get list JsonSyntaxException" + e.getMessage());
                        }
                        LogUtil.i("get  hpssT" + hpssT.size());
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 201;
                            msg.arg1 = index;
                            // The list travels in msg.obj; the handler casts it back and appends
                            // it to the tab's backing list.
                            msg.obj = hpssT;
                            mHandler.sendMessage(msg);
                        }


                    } else {
                        ToastUtils.mesToastTip(erro_message);
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 0;
                            msg.arg1 = index;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.i("get yewu JSONException" + e.getMessage());
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 0;
                        msg.arg1 = index;
                        mHandler.sendMessage(msg);
                    }
                }
                // Reached after success, a server error code or malformed JSON; network failures
                // instead rely on the handler's dismiss.
                MyProDialog.dismiss();
            }
        });
    }

    /**
     * Created during activity construction, so it uses the main thread's looper; after initData it
     * is the only code that changes the lists, creates the adapters or changes list visibility.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failure for tab arg1: empties that tab's rows, attaches or refreshes its
                // adapter, stops the pull animation and then increments the page counter, so after
                // a failed first load pageIndex1 goes from 1 to 2.
                case 0: {
                    switch (msg.arg1) {
                        case 0: {
                            hpss1.clear();
                            if (mAdapter1 == null) {
                                mAdapter1 = new MyFollowAdapter(MyFollowActivity.this, hpss1, 0, mHandler);
                                mListView1.setAdapter(mAdapter1);
                            } else {
                                mAdapter1.notifyDataSetChanged();
                            }
                            mPullListView1.onRefreshComplete();
                            pageIndex1++;
                        }
                        break;
                        case 1: {
                            hpss2.clear();
                            if (mAdapter2 == null) {
                                mAdapter2 = new MyFollowAdapter(MyFollowActivity.this, hpss2, 1, mHandler);
                                mListView2.setAdapter(mAdapter2);
                            } else {
                                mAdapter2.notifyDataSetChanged();
                            }
                            mPullListView2.onRefreshComplete();
                            pageIndex2++;
                        }
                        break;
                    }
                }
                // Runs for every failure message, whichever tab it names.
                MyProDialog.dismiss();
                break;
                // Success for tab arg1: on page 1 the old rows are dropped first, then the
                // received records are appended.
                case 201: {
                    switch (msg.arg1) {
                        case 0: {
                            if (pageIndex1 == 1) {
                                hpss1.clear();
                            }
                            List<Mylistenerorlistenerme> hpssT = (List<Mylistenerorlistenerme>) msg.obj;
                            if (hpssT != null && hpssT.size() > 0) {
                                hpss1.addAll(hpssT);
                            }
                            // The empty-data text replaces the list whenever the tab has no rows
                            // after merging, for example when page 1 returns an empty result
                            // array.
                            if (hpss1.size() > 0) {
                                mNullDataTextView1.setVisibility(View.GONE);
                                mListView1.setVisibility(View.VISIBLE);
                            } else {
                                mNullDataTextView1.setVisibility(View.VISIBLE);
                                mListView1.setVisibility(View.GONE);
                            }

                            // The first reply creates the adapter with the backing list and the
                            // tab index; later replies only notify it.
                            if (mAdapter1 == null) {
                                mAdapter1 = new MyFollowAdapter(MyFollowActivity.this, hpss1, 0, mHandler);
                                mListView1.setAdapter(mAdapter1);
                            } else {
                                mAdapter1.notifyDataSetChanged();
                            }
                            mPullListView1.onRefreshComplete();
                        }
                        break;
                        case 1: {
                            // Same steps as tab 0, using hpss2, mAdapter2 and the second page's
                            // views.
                            if (pageIndex2 == 1) {
                                hpss2.clear();
                            }
                            List<Mylistenerorlistenerme> hpssT = (List<Mylistenerorlistenerme>) msg.obj;
                            if (hpssT != null && hpssT.size() > 0) {
                                hpss2.addAll(hpssT);
                            }
                            if (hpss2.size() > 0) {
                                mNullDataTextView2.setVisibility(View.GONE);
                                mListView2.setVisibility(View.VISIBLE);
                            } else {
                                mNullDataTextView2.setVisibility(View.VISIBLE);
                                mListView2.setVisibility(View.GONE);
                            }
                            if (mAdapter2 == null) {
                                mAdapter2 = new MyFollowAdapter(MyFollowActivity.this, hpss2, 1, mHandler);
                                mListView2.setAdapter(mAdapter2);
                            } else {
                                mAdapter2.notifyDataSetChanged();
                            }
                            mPullListView2.onRefreshComplete();
                        }
                        break;
                    }
                }
                break;
            }
        }
    };

}
