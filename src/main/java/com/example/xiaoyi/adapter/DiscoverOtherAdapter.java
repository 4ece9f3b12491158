/*
 * Lists Investment entries as rows with an avatar, nick name, intro and a follow button, and
 * toggles the follow state when that button is tapped. A tap sends the following URL, with the
 * current user id and the row's user id, through SendInfo.operating together with this adapter's
 * Handler and the row position. On message 2000 with code "200" the handler flips that row's
 * is_listener between "listened" and "unlisten" and redraws, so the button image changes only
 * after the handler gets that message.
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

import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.Investment;
import com.example.xiaoyi_txms.api.APIInterface;

import java.util.List;

import okhttp3.OkHttpClient;

public class DiscoverOtherAdapter extends BaseAdapter {
    private Context ctx;
    private List<Investment> hpss;
    private LayoutInflater inflater;
    private OkHttpClient mOkHttpClient;

    public DiscoverOtherAdapter(Context ctx, List<Investment> hpss) {
        super();
        this.ctx = ctx;
        this.hpss = hpss;
        inflater = LayoutInflater.from(ctx);
        mOkHttpClient = new OkHttpClient();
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
    public View getView(final int position, View convertView, ViewGroup arg2) {
        Investment mInvestment = hpss.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_discover_other, null);
        }
        final ImageView my_img = (ImageView) convertView.findViewById(R.id.my_img);
        final ImageView guanzhu = (ImageView) convertView.findViewById(R.id.guanzhu);
        final TextView nick_name = (TextView) convertView.findViewById(R.id.nick_name);
        final TextView content = (TextView) convertView.findViewById(R.id.content);
        // "listened" picks the wdgz_qx image; any other value, including null, picks pt_gz.
        if ("listened".equals(mInvestment.getIs_listener())) {
            guanzhu.setBackgroundResource(R.drawable.wdgz_qx);
        } else {
            guanzhu.setBackgroundResource(R.drawable.pt_gz);
        }
        ImageUtil.imageLoad(mInvestment.getMavatar(), my_img, MyApplication.options);
        content.setText(mInvestment.getIntro());
        nick_name.setText(mInvestment.getNick_name());
        // Set again on each bind because the view has no holder and may be recycled from another
        // position.
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlStr = APIInterface.followingUrl;
                // The user id is read from the list at tap time, so it comes from whatever entry
                // sits at that index then.
                urlStr += "?visitor_id=" + MyApplication.getInstance().getUserid() + "&following_id=" + hpss.get(position).getUser_id();
                SendInfo.operating(mOkHttpClient, mHandler, urlStr, position);
            }
        });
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
                    String codeString = msg.obj.toString();
                    if ("200".equals(codeString)) {
                        try {
                            // Any state other than "listened" becomes "listened", so "unlisten"
                            // and null both toggle to following.
                            if ("listened".equals(hpss.get(msg.arg1).getIs_listener())) {
                                hpss.get(msg.arg1).setIs_listener("unlisten");
                            } else {
                                hpss.get(msg.arg1).setIs_listener("listened");
                            }
                            notifyDataSetChanged();
                        } catch (NumberFormatException e) {
                            LogUtil.i("TAG", "DiscoverOtherAdapter update NumberFormatException:" + e.getMessage());
                        }
                    }
                    break;
                case 3000:
                    break;

            }
        }
    };

}
