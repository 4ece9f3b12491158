/*
 * Binds Enterprise objects to enterprise list rows. Each row starts loading imagepath into my_img
 * through ImageUtil with the shared MyApplication.options, then sets company_name and intro as
 * text. Items are read by position from the list held by reference, and the item id is the
 * position.
 */
package com.example.xiaoyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.Enterprise;

import java.util.List;

/**
 * Enterprise list rows: the enterprise image, its company name and its intro.
 */
public class TaoQiYeAdapter extends BaseAdapter {
    private List<Enterprise> hpss;
    private LayoutInflater inflater;

    public TaoQiYeAdapter(Context ctx, List<Enterprise> hpss) {
        super();
        this.hpss = hpss;
        inflater = LayoutInflater.from(ctx);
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
        Enterprise mEnterprise = hpss.get(position);

        // A recycled row is reused, and the image and both texts are set again on every bind, so
        // nothing from the row's earlier position is left. Only the image arrives later, through
        // the image loader.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_taoqiye, null);
        }
        final ImageView my_img = (ImageView) convertView.findViewById(R.id.my_img);
        final TextView company_name = (TextView) convertView.findViewById(R.id.company_name);
        final TextView content = (TextView) convertView.findViewById(R.id.content);
        ImageUtil.imageLoad(mEnterprise.getImagepath(), my_img, MyApplication.options);
        company_name.setText(mEnterprise.getCompany_name());
        content.setText(mEnterprise.getIntro());
        return convertView;
    }
}
