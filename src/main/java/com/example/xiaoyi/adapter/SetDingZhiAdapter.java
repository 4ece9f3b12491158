/*
 * Renders each AttrsInfo group as a row with its type name and a flow layout holding one tappable
 * tag view per Attr. Checked attrs get the main-color background and white text, the rest a grey
 * background and black text. Tapping a tag does not change the list here: it sends a message with
 * what 202, arg1 the group's position and obj the attr id as a string to the handler passed in.
 * Any visible change after a tap therefore depends on the caller updating the list and calling
 * notifyDataSetChanged.
 */
package com.example.xiaoyi.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xiaoyi.view.TAGFlowLayout;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.Attr;
import com.example.xiaoyi_txms.activity.po.AttrsInfo;

import java.util.List;

import okhttp3.OkHttpClient;

public class SetDingZhiAdapter extends BaseAdapter {
    /**
     * Used to resolve the color resources for the tag text.
     */
    private Context ctx;

    /**
     * Held by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<AttrsInfo> mAttrsInfos;
    private LayoutInflater inflater;

    /**
     * Supplied by the caller; it receives every tag tap as a what 202 message.
     */
    private Handler myHandler;

    private OkHttpClient mOkHttpClient;

    public SetDingZhiAdapter(Context ctx, List<AttrsInfo> mAttrsInfos,
                             Handler myHandler) {
        this.ctx = ctx;
        this.mAttrsInfos = mAttrsInfos;
        inflater = LayoutInflater.from(ctx);
        this.myHandler = myHandler;

        mOkHttpClient = new OkHttpClient();
    }


    @Override
    public int getCount() {
        return mAttrsInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mAttrsInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AttrsInfo mAttrsInfo = mAttrsInfos.get(position);
        // A recycled row keeps whatever state it last had, so every property below must be set on
        // every call, in both branches.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_set_dingzhi, null);
        }
        TAGFlowLayout tag = (TAGFlowLayout) convertView.findViewById(R.id.tag);
        TextView type_name = (TextView) convertView.findViewById(R.id.type_name);
        LinearLayout tag_layout = (LinearLayout) convertView.findViewById(R.id.tag_layout);
        type_name.setText(mAttrsInfo.getType_name());
        // An empty attrs list hides the whole tag area; getAttrs() must not be null or this call
        // throws.
        if (mAttrsInfo.getAttrs().size() == 0) {
            tag_layout.setVisibility(View.GONE);
        } else {
            tag_layout.setVisibility(View.VISIBLE);
        }
        // A single params object is shared by all tags added to this row.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without clearing, a recycled row would keep the previous group's tags and the new ones
        // would be appended after them.
        tag.removeAllViews();
        for (int i = 0; i < mAttrsInfo.getAttrs().size(); i++) {
            final Attr mAttr = mAttrsInfo.getAttrs().get(i);
            View mView = inflater.inflate(R.layout.lv_textview_item, null);
            final TextView mTextView = (TextView) mView.findViewById(R.id.tv_tag);
            mTextView.setText(mAttr.getAttr_name());
            // The attr id is stored as the view tag so the click listener can send it; the
            // listener calls toString on it.
            mTextView.setTag(mAttr.getAttr_id());
            if ("checked".equals(mAttr.getIs_checked())) {
                mTextView.setBackgroundResource(R.drawable.maincolor_radius_bg_f3);
                mTextView.setTextColor(ctx.getResources().getColor(R.color.color_white));
            } else {
                mTextView.setBackgroundResource(R.drawable.greyf3_radius_bg_f3);
                mTextView.setTextColor(ctx.getResources().getColor(R.color.color_black));
            }
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 202;
                    // arg1 is the group index, not the tag index; the receiver tells the tag apart
                    // by the id in obj.
                    msg.arg1 = position;
                    msg.obj = mTextView.getTag().toString();
                    myHandler.sendMessage(msg);
                }
            });
            tag.addView(mView, lp);
        }

        return convertView;
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2000:
                    String codeString = msg.obj.toString();
                    if ("200".equals(codeString)) {
                        int groupPosition = msg.arg1;
                        int tagPosition = msg.arg2;
                        // toggle the checked state of the tapped tag
                        if ("checked".equals(mAttrsInfos.get(groupPosition).getAttrs().get(tagPosition).getIs_checked())) {
                            mAttrsInfos.get(groupPosition).getAttrs().get(tagPosition).setIs_checked("unchecked");
                        } else {
                            mAttrsInfos.get(groupPosition).getAttrs().get(tagPosition).setIs_checked("checked");
                        }
                        notifyDataSetChanged();
                    }

                    break;
            }
        }
    };
}
