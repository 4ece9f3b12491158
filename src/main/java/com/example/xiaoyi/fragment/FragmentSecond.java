/*
 * Shows six image tiles and, when one is tapped, opens BusinessActivity with an integer "index"
 * extra chosen by which tile it was. The inflated layout is kept in contentView and reused each
 * time the fragment's view is recreated. onDestroyView detaches it from its parent so that
 * onCreateView can hand the same view back later. The tiles are looked up and given this fragment
 * as their click listener in onActivityCreated, which runs after the view exists.
 */
package com.example.xiaoyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.BusinessActivity;

import okhttp3.OkHttpClient;

public class FragmentSecond extends BaseFragment  implements View.OnClickListener {
    private OkHttpClient mOkHttpClient;
    private View contentView = null;
    private ImageView bank_yewu;
    private ImageView zulin;
    private ImageView first3lay;
    private ImageView second3lay;
    private ImageView jinrong;
    private ImageView other;

	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    break;
            }
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the view is not attached here; the container attaches
        // the returned view itself.
        if (contentView == null) {
            // 判断contentView是否已经初始化,避免重复初始化
            contentView = inflater.inflate(R.layout.fragment_second2, null);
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
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mOkHttpClient = new OkHttpClient();
        // initMainView reads views through getView(), which returns the view made by onCreateView,
        // so it must run after that call.
        initMainView();
    }

    /**
     * All six tiles share this fragment as their listener, so onClick tells them apart only by
     * view id.
     */
    private void initMainView(){
        bank_yewu = (ImageView) getView().findViewById(R.id.bank_yewu);
        zulin = (ImageView) getView().findViewById(R.id.zulin);
        first3lay = (ImageView) getView().findViewById(R.id.first3lay);
        second3lay = (ImageView) getView().findViewById(R.id.second3lay);
        jinrong = (ImageView) getView().findViewById(R.id.jinrong);
        other = (ImageView) getView().findViewById(R.id.other);

        bank_yewu.setOnClickListener(this);
        zulin.setOnClickListener(this);
        first3lay.setOnClickListener(this);
        second3lay.setOnClickListener(this);
        jinrong.setOnClickListener(this);
        other.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		// 打开BusinessActivity并传入对应的index
		switch (v.getId()) {
            // The index values do not follow the order the tiles are wired in. bank_yewu sends 0,
            // first3lay 1, jinrong 2, zulin 3, second3lay 4 and other 5. Each value goes under the
            // key "index", and an id not listed here does nothing.
            case R.id.bank_yewu:
                Intent mIntent = new Intent(getActivity(),BusinessActivity.class);
                mIntent.putExtra("index", 0);
                getActivity().startActivity(mIntent);
                break;
            case R.id.zulin:
                Intent mIntent1 = new Intent(getActivity(),BusinessActivity.class);
                mIntent1.putExtra("index", 3);
                getActivity().startActivity(mIntent1);
                break;
            case R.id.first3lay:
                Intent mIntent2 = new Intent(getActivity(),BusinessActivity.class);
                mIntent2.putExtra("index", 1);
                getActivity().startActivity(mIntent2);
                break;
            case R.id.second3lay:
                Intent mIntent3 = new Intent(getActivity(),BusinessActivity.class);
                mIntent3.putExtra("index", 4);
                getActivity().startActivity(mIntent3);
                break;
            case R.id.jinrong:
                Intent mIntent4 = new Intent(getActivity(),BusinessActivity.class);
                mIntent4.putExtra("index", 2);
                getActivity().startActivity(mIntent4);
                break;
            case R.id.other:
                Intent mIntent5 = new Intent(getActivity(),BusinessActivity.class);
                mIntent5.putExtra("index", 5);
                getActivity().startActivity(mIntent5);
                break;
        }
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
