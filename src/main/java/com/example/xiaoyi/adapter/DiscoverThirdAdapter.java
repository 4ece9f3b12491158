/*
 * Shows Thr_party entries in the item_discover_other row layout, with the loaded image, the title
 * as the name line and the intro as the content line. No holder is kept, so each bind looks the
 * views up again.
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
import com.example.xiaoyi_txms.activity.po.Thr_party;

import java.util.List;

public class DiscoverThirdAdapter extends BaseAdapter {
    private Context ctx;
    private int type;
    private List<Thr_party> hpss;
    private LayoutInflater inflater;

    public DiscoverThirdAdapter(Context ctx, List<Thr_party> hpss) {
        super();
        this.ctx = ctx;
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
        Thr_party mThr_party = hpss.get(position);

        // Inflated with no parent, so the layout_ attributes on the row's root in the XML are not
        // applied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_discover_other, null);
        }
        final ImageView my_img = (ImageView) convertView.findViewById(R.id.my_img);
        final ImageView guanzhu = (ImageView) convertView.findViewById(R.id.guanzhu);
        final TextView nick_name = (TextView) convertView.findViewById(R.id.nick_name);
        final TextView content = (TextView) convertView.findViewById(R.id.content);
        // The follow button is hidden on each bind, not only on inflation, so a view coming back
        // from recycling never shows it.
        guanzhu.setVisibility(View.GONE);
        ImageUtil.imageLoad(mThr_party.getImagepath(), my_img, MyApplication.options);
        nick_name.setText(mThr_party.getTitle());
        content.setText(mThr_party.getIntro());
        return convertView;
    }
}
