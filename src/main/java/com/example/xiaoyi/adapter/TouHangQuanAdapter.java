/*
 * Renders a feed of Dynamic posts: each row shows the avatar, nickname with duties, company,
 * content, time, like count and a list of message replies, and carries like, collect, reply and
 * profile actions. Like and collect taps build a query-string URL with the current user id and
 * post id and pass it to SendInfo.operating together with the private mHandler. That handler acts
 * on a what 2000 message whose obj is "200": it flips the like or collect state of the matching
 * item in hpss and redraws. Reply taps open SendContentActivity for a result with request code
 * 201, avatar taps open DiscoverDetail0Activity, and taps on a message reply post what 100 to the
 * caller's handler after 200 ms.
 */
package com.example.xiaoyi.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.Utils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.DiscoverDetail0Activity;
import com.example.xiaoyi_txms.activity.SendContentActivity;
import com.example.xiaoyi_txms.activity.po.Dynamic;
import com.example.xiaoyi_txms.api.APIInterface;

import java.util.List;

import okhttp3.OkHttpClient;

@SuppressLint("InflateParams")
public class TouHangQuanAdapter extends BaseAdapter {
    /**
     * An Activity rather than a plain Context, because reply taps need startActivityForResult so
     * the result comes back to this activity.
     */
    private Activity ctx;

    /**
     * Held by reference; mHandler changes these items in place before redrawing.
     */
    private List<Dynamic> hpss;
    private LayoutInflater inflater;

    /**
     * The caller's handler; when it is null, taps on message replies do nothing.
     */
    private Handler myHandler;

    /**
     * One client per adapter, handed to every like and collect request.
     */
    private OkHttpClient mOkHttpClient;

    public TouHangQuanAdapter(Activity ctx, List<Dynamic> hpss, Handler myHandler) {
        this.ctx = ctx;
        this.hpss = hpss;
        this.myHandler = myHandler;
        inflater = LayoutInflater.from(ctx);
        mOkHttpClient = new OkHttpClient();
    }


    @Override
    public int getCount() {
        return hpss.size();

    }

    @Override
    public Object getItem(int position) {
        return hpss.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Dynamic mDynamic = hpss.get(position);
        // Recycled rows are reused, so every view below is reset or rebound on each call.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_touhangquan, null);
        }

        ImageView my_head_img = (ImageView) convertView.findViewById(R.id.my_head_img);

        TextView nick_name = (TextView) convertView.findViewById(R.id.nick_name);
        TextView myCompany = (TextView) convertView.findViewById(R.id.myCompany);

        TextView content = (TextView) convertView.findViewById(R.id.content);

        TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
        TextView zan_tv = (TextView) convertView.findViewById(R.id.zan_tv);

        TextView shoucang = (TextView) convertView.findViewById(R.id.shoucang);
        ImageView shoucang_iv = (ImageView) convertView.findViewById(R.id.shoucang_iv);

        TextView liuyan = (TextView) convertView.findViewById(R.id.liuyan);
        ImageView liuyan_iv = (ImageView) convertView.findViewById(R.id.liuyan_iv);
        ImageView zan_iv = (ImageView) convertView.findViewById(R.id.zan_iv);

        // 加载留言信息
        LinearLayout message_layout = (LinearLayout) convertView
                .findViewById(R.id.message_layout);
        List<Dynamic.DynamicMsgInfo> msgsStrings = mDynamic.getMessage();
        // A null or empty message list hides the reply area entirely.
        if (msgsStrings != null && msgsStrings.size() > 0) {
            message_layout.setVisibility(View.VISIBLE);
            // Cleared before refilling so a recycled row does not keep the previous post's
            // replies.
            message_layout.removeAllViews();
            for (int i = 0; i < msgsStrings.size(); i++) {
                View mView = inflater.inflate(R.layout.item_textview, null);
                TextView msg_info = (TextView) mView
                        .findViewById(R.id.msg_info);
                TextView send_time = (TextView) mView
                        .findViewById(R.id.send_time);
                TextView nickname = (TextView) mView
                        .findViewById(R.id.nickname);
                TextView bottom_line = (TextView) mView
                        .findViewById(R.id.bottom_line);

                Dynamic.DynamicMsgInfo msgInfo = msgsStrings.get(i);
                String msgContent = msgInfo.getMessage_content();

                send_time.setText(msgInfo.getMessage_time());
                nickname.setText(msgInfo.getNick_name());
                // The last entry in the list hides its divider; all others show it.
                if (i == msgsStrings.size() - 1) {
                    bottom_line.setVisibility(View.GONE);
                } else {
                    bottom_line.setVisibility(View.VISIBLE);
                }

                // The index within the message list is sent as msg.obj, so the receiver knows
                // which reply was tapped.
                mView.setTag(i);
                mView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (myHandler != null) {
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            // obtainMessage takes a pooled Message already targeted at myHandler.
                            Message msg = myHandler.obtainMessage();
                            msg.what = 100;
                            msg.arg1 = position;

                            // arg2 is the screen y of the tapped reply's bottom edge; for example,
                            // a view at y 600 with height 80 sends 680.
                            msg.arg2 = location[1] + v.getHeight();
                            msg.obj = v.getTag();
                            myHandler.sendMessageDelayed(msg, 200);
                        }
                    }
                });
                // A reply with empty content is neither shown nor added. When a returned person is
                // set, it prefixes the content: returned person "A" and content "ok" give "A:ok".
                if (!TextUtils.isEmpty(msgContent)) {
                    if (!Utils.isEmpty(msgInfo.getReturned_person())) {
                        msgContent = msgInfo.getReturned_person() + ":" + msgContent;
                    }
                    msg_info.setText(msgContent);
                    message_layout.addView(mView);
                }
            }
        } else {
            message_layout.setVisibility(View.GONE);
        }

        // 以下为点赞操作
        zan_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlStr = APIInterface.dynamicThumbsupUrl;
                urlStr += "?visitor_id="
                        + MyApplication.getInstance().getUserid()
                        + "&dynamic_id=" + hpss.get(position).getId();
                // Likes use the overload without -200. mHandler treats arg1 == -200 as a collect
                // result with the post index in arg2, and reads any other arg1 as the index of a
                // liked post.
                SendInfo.operating(mOkHttpClient, mHandler, urlStr, position);
            }
        });
        // Only "thumbuped" shows the highlighted icon; any other value, including null, shows the
        // plain one.
        if ("thumbuped".equals(mDynamic.getIs_thumbup())) {
            zan_iv.setBackgroundResource(R.drawable.thq_zanh);
        } else {
            zan_iv.setBackgroundResource(R.drawable.thq_zan);
        }

        // 收藏
        if ("collected".equals(mDynamic.getIs_collect())) {
            shoucang_iv.setBackgroundResource(R.drawable.thq_sch);
        } else {
            shoucang_iv.setBackgroundResource(R.drawable.thq_sc);
        }
        // The label and the icon send the same collect request, with -200 as the marker for
        // mHandler.
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlStr = APIInterface.dynamicCollectUrl;
                urlStr += "?visitor_id="
                        + MyApplication.getInstance().getUserid()
                        + "&dynamic_id=" + hpss.get(position).getId();
                SendInfo.operating(mOkHttpClient, mHandler, urlStr, -200,
                        position);
            }
        });
        shoucang_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlStr = APIInterface.dynamicCollectUrl;
                urlStr += "?visitor_id="
                        + MyApplication.getInstance().getUserid()
                        + "&dynamic_id=" + hpss.get(position).getId();
                SendInfo.operating(mOkHttpClient, mHandler, urlStr, -200,
                        position);
            }
        });
        // 留言
        liuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ctx, SendContentActivity.class);
                mIntent.putExtra("idStr", hpss.get(position).getId());
                mIntent.putExtra("fromString", "dynamic");
                ctx.startActivityForResult(mIntent, 201);
            }
        });
        liuyan_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ctx, SendContentActivity.class);
                mIntent.putExtra("idStr", hpss.get(position).getId());
                mIntent.putExtra("fromString", "dynamic");
                ctx.startActivityForResult(mIntent, 201);
            }
        });
        my_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ctx,
                        DiscoverDetail0Activity.class);
                mIntent.putExtra("user_id", hpss.get(position).getUser_id());
                mIntent.putExtra("from", "dynamic");
                ctx.startActivity(mIntent);
            }
        });

        // The avatar is loaded with the shared head-image options from MyApplication.
        ImageUtil.imageLoad(mDynamic.getMavatar(), my_head_img,
                MyApplication.options_head);

        nick_name.setText(mDynamic.getNickname() + " "
                + mDynamic.getCompany_duties());
        myCompany.setText(mDynamic.getCompany_name());
        content.setText(mDynamic.getContent());

        time_tv.setText(mDynamic.getCreate_time());

        // The like count is kept as a string; mHandler parses it when a like result arrives.
        zan_tv.setText(mDynamic.getThumbup_number());

        return convertView;
    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs the
     * adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2000:
                    String codeString = msg.obj.toString();
                    // Only the code "200" changes anything; any other code leaves the list and the
                    // views unchanged.
                    if ("200".equals(codeString)) {
                        try {
                            if (msg.arg1 == -200) {
                                // Any value other than "collected", including null, becomes
                                // "collected".
                                if ("collected".equals(hpss.get(msg.arg2)
                                        .getIs_collect())) {
                                    hpss.get(msg.arg2).setIs_collect(
                                            "uncollect");
                                } else {
                                    hpss.get(msg.arg2).setIs_collect(
                                            "collected");
                                }
                            } else {
                                Dynamic hps = hpss.get(msg.arg1);
                                // A count that is not a number throws here; the catch below then
                                // skips both the state change and the redraw.
                                int zan = Integer.parseInt(hps
                                        .getThumbup_number());
                                // Only exactly "unthumbup" counts as not yet liked; then "5"
                                // becomes "6" and the state becomes "thumbuped". Any other state
                                // lowers the count, so "5" becomes "4", while "0" or a negative
                                // count becomes "0".
                                if ("unthumbup".equals(hps
                                        .getIs_thumbup())) {
                                    hpss.get(msg.arg1)
                                            .setThumbup_number(
                                                    (zan + 1) + "");
                                    hpss.get(msg.arg1).setIs_thumbup(
                                            "thumbuped");
                                } else {
                                    if (zan > 0) {
                                        hpss.get(msg.arg1)
                                                .setThumbup_number(
                                                        (zan - 1) + "");
                                    } else {
                                        hpss.get(msg.arg1)
                                                .setThumbup_number(
                                                        "0");
                                    }
                                    hpss.get(msg.arg1).setIs_thumbup(
                                            "unthumbup");
                                }

                            }
                            // Inside the try, so the redraw happens only when the count parsed.
                            notifyDataSetChanged();
                        } catch (NumberFormatException e) {
                            LogUtil.i("TAG",
                                    "send zan seuucess update NumberFormatException:"
                                            + e.getMessage());
                        }

                    }

                    break;
            }
        }
    };
}
