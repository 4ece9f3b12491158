/*
 * Binds helperPo rows to item_dingzhi views with a title, like count, time and a flow of
 * comma-separated tags, and lets the user toggle a like from each row. Tapping the like icon hands
 * the thumbs-up URL, the row position and this adapter's Handler to SendInfo.operating. When the
 * handler gets message 2000 with code "200", it flips that row's like state and count in the
 * shared list and redraws. str7 holds the count as text and str8 the state, "thumbuped" or
 * "unthumbup".
 */
package com.example.xiaoyi.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi.po.helperPo;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.view.TAGFlowLayout;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.api.APIInterface;

import java.util.List;

import okhttp3.OkHttpClient;

public class BusinessAdapter extends BaseAdapter{
	private Context ctx;
	private List<helperPo> hpss;
	private LayoutInflater inflater;
	/**
	 * One wrap-content params object, reused for every tag view added to every flow layout.
	 */
	private ViewGroup.MarginLayoutParams	lp ;
	private OkHttpClient mOkHttpClient;
	public BusinessAdapter(Context ctx, List<helperPo> hpss) {
		super();
		this.ctx = ctx;
		this.hpss = hpss;
		LogUtil.i("TAG", "BusinessAdapter this.hpss:"+this.hpss.size());
		inflater = LayoutInflater.from(ctx);
		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mOkHttpClient =new OkHttpClient();
	}
	@Override
	public int getCount() {
		return hpss.size();
	}
	@Override
	public Object getItem(int arg0) {
		return hpss.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView( final int position, View convertView, ViewGroup arg2) {
		final helperPo mHelperPo=hpss.get(position);//获取list中指定位置的数据
		LogUtil.i("TAG", "mHelperPo:"+mHelperPo);

		// No holder is kept, so each bind repeats the lookups and sets a new click listener,
		// replacing the one bound for the view's previous position.
		if(convertView==null){
            convertView = inflater.inflate(R.layout.item_dingzhi,null);
		}
        final TextView title_tv =(TextView)convertView.findViewById(R.id.title_tv);
		final TextView zan_tv =(TextView) convertView.findViewById(R.id.zan_tv);
		final ImageView zan_iv =(ImageView) convertView.findViewById(R.id.zan_iv);
		final TextView time_tv =(TextView)convertView.findViewById(R.id.time_tv);
		final TAGFlowLayout mFlowLayout =(TAGFlowLayout) convertView.findViewById(R.id.my_tag);
        zan_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL carries the current user id and this row's id as query values; the
                // position is passed on with it, and the handler reads the row index from
                // msg.arg1.
                SendInfo.operating(mOkHttpClient,mHandler,APIInterface.thumbsupUrl+"?user_id="+ MyApplication.getInstance().getUserid()+"&business_id="+mHelperPo.getId(),position);
            }
        });

		if("thumbuped".equals(mHelperPo.getStr8())){//已经点过赞
			zan_iv.setBackgroundResource(R.drawable.thq_zanh);
		}else{
			zan_iv.setBackgroundResource(R.drawable.thq_zan);
		}
        title_tv.setText(mHelperPo.getStr1());
		zan_tv.setText(mHelperPo.getStr7());
        time_tv.setText(mHelperPo.getStr5());
		// A recycled flow layout still holds the previous row's tags, so it is cleared before
		// refilling.
		mFlowLayout.removeAllViews();

		// Each comma-separated piece becomes one tag view: "new,hot" gives two tags.
		String tagStrings[]=mHelperPo.getStr6().split(",");
		for(int j=0;j<tagStrings.length;j++){
			View mView2 =   inflater.inflate(R.layout.lv_textview_item,null);
			TextView mTextView = (TextView) mView2.findViewById(R.id.tv_tag);
			mTextView.setText(tagStrings[j]);
			mFlowLayout.addView(mView2,lp);
		}

		return convertView;
	}
    /**
     * Created with no Looper argument, so messages are handled on the thread that built the
     * adapter.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    String codeString =msg.obj.toString();
                    if("200".equals(codeString)){
						try {
                            // Example: count "5" with state "unthumbup" becomes "6" and
                            // "thumbuped"; count "5" with any other state becomes "4" and
                            // "unthumbup", and a count of 0 or below becomes "0". A count that is
                            // not a number throws, is only logged, and leaves the row unchanged.
                            int zan=Integer.parseInt(hpss.get(msg.arg1).getStr7());
                            if("unthumbup".equals(hpss.get(msg.arg1).getStr8())){
                                hpss.get(msg.arg1).setStr7(""+(zan+1));
                                hpss.get(msg.arg1).setStr8("thumbuped");
                            }else{
                                if(zan>0){
                                    hpss.get(msg.arg1).setStr7(""+(zan-1));
                                }else{
                                    hpss.get(msg.arg1).setStr7("0");
                                }
                                hpss.get(msg.arg1).setStr8("unthumbup");

                            }
                            notifyDataSetChanged();
                        }catch (NumberFormatException e){
							LogUtil.i("TAG","send zan seuucess update NumberFormatException:"+e.getMessage());
						}

					}
                    break;
                case 3000:
                    break;

            }
        }
    };
}
