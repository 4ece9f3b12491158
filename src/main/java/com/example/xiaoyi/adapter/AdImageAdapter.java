/*
 * Feeds banner images to a ViewFlow as an endless list. getCount reports Integer.MAX_VALUE, and
 * getItem and getView map any position onto the real list with a modulo, so position 7 on a list
 * of 3 shows item 1. Each bound row loads str1 through ImageUtil with the ad display options. A
 * tap opens str2 in WebViewActivity titled "详情", but only when str2 is non-empty. The list needs
 * at least one item, because the modulo divides by its size.
 */
package com.example.xiaoyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.xiaoyi.activity.WebViewActivity;
import com.example.xiaoyi.po.helperPoSort;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;

import java.util.List;

/**
 * Banner images for the ViewFlow. Positions wrap around the list, so the banner can move on
 * without end; str1 is the image and str2 the link a tap opens.
 */
public class AdImageAdapter extends BaseAdapter {
    private Context ctx;
    private List<helperPoSort> hpss;
    private LayoutInflater inflater;

    /**
     * ctx is kept so a tap on a banner can start the link activity from it.
     */
    public AdImageAdapter(Context ctx, List<helperPoSort> hpss, int type) {
        super();
        this.ctx = ctx;
        this.hpss = hpss;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int arg0) {
        return hpss.get(arg0 % hpss.size());
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // The item is final so the click listener made below reads this position's item. Each bind
        // sets a new listener on the image, replacing the one a recycled row carried.
        final helperPoSort mHelperPoSort = hpss.get(position % hpss.size());

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.image_item, null);
        }
        final ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView);
        ImageUtil.imageLoad(mHelperPoSort.getStr1(), imgView, MyApplication.optionsAd);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mHelperPoSort.getStr2())) {
                    ctx.startActivity(WebViewActivity.getIntent(ctx, mHelperPoSort.getStr2(), "详情"));
                }
            }
        });
        return convertView;
    }
}
