/*
 * Lists six fixed entries and opens DiscoverActivity with the tapped row's position as the "index"
 * extra. onActivityCreated first calls initView, which finds the ListView and attaches the row
 * click listener. It then calls initData, which builds the entry list and posts message 200. The
 * adapter is created and attached only when the handler processes that message, on the looper of
 * the thread that created the handler. The layout view is kept in contentView and detached on
 * onDestroyView so it can be returned again.
 */
package com.example.xiaoyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.xiaoyi.adapter.DisCoveryListAdapter;
import com.example.xiaoyi.po.helperPoSort;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.DiscoverActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class FragmentThird extends BaseFragment implements View.OnClickListener {
    private OkHttpClient mOkHttpClient;
    private View contentView = null;
    private DisCoveryListAdapter mAdapter;
    private List<helperPoSort> hps;

    private ListView listview;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // Uses hps filled by initData and listview found by initView; both are set
                    // before this message is handled.
                    mAdapter = new DisCoveryListAdapter(getActivity(), hps);
                    listview.setAdapter(mAdapter);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            // 判断contentView是否已经初始化,避免重复初始化
            contentView = inflater.inflate(R.layout.fragment_thrid, null);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // 将contentView从它的父容器中移除,否则下次再初始化时会出现
        // contentView已经有parent的错误
        ((ViewGroup) contentView.getParent()).removeView(contentView);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mOkHttpClient = new OkHttpClient();
        // initView assigns listview, which the handler reads when message 200 arrives.
        initView();
        initData();

    }

    private void initData() {
        hps = new ArrayList<helperPoSort>();
        // Each entry's string id equals its list position, 0 through 5, so the position sent on a
        // tap matches that id.
        hps.add(new helperPoSort("0", "投行圈",
                "投行领域的朋友圈！注册用户和VIP用户可以发布行业动态，每日心情，交流业务心得，还可以通过点赞和评论等进行互动。", R.drawable.faxian_touhangq));
        hps.add(new helperPoSort("1", "淘企业",
                "投行助手精选和推荐众多投行相关企业和机构，为您扩宽视野，延伸行业深度，发掘潜在合作伙伴。", R.drawable.faxian_qiye));
        hps.add(new helperPoSort("2", "金牌投行",
                "看看谁是投行人气王！投行助手为用户推介关注度最高的投行高手，快快跟他们加为好友吧，您的下一单业务就在这里！", R.drawable.faxian_touhang));
        hps.add(new helperPoSort("3", "VIP通道",
                "投行助手在投行领域合作伙伴众多，VIP用户可以委托我们的平台与有意向合作的机构直接对接，减少中间环节，提高成功率。", R.drawable.faxian_vip));
        hps.add(new helperPoSort("4", "第三方机构",
                "投行业务少不了第三方机构的参与。投行助手为用户推介行业知名度高，诚信可靠的评估机构、律师事务所和会计师事务所。", R.drawable.faxian_sanfang));
        hps.add(new helperPoSort("5", "金融大课堂",
                "工欲善其事，必先利其器。投行助手为您提供学习和提高投行相关业务知识的场所。", R.drawable.faxian_ket));
        // The message is queued rather than handled inline, so the adapter is attached after
        // onActivityCreated returns.
        if (mHandler != null) mHandler.sendEmptyMessage(200);
    }


    private void initView() {
        listview = (ListView) getView().findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent mIntent = new Intent(getActivity(), DiscoverActivity.class);
                // The position is the 0-based row; for example, tapping the fourth entry, "VIP通道",
                // sends 3.
                mIntent.putExtra("index", position);
                startActivity(mIntent);
            }
        });
    }


    /**
     * Has no body, so any click routed here is ignored.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
