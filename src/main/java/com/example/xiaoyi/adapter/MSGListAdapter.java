/*
 * Binds a list of Notices to message rows, one notice per row, showing its create_time and content
 * strings as given. getItem returns the Notices object at the position, and the item id is the
 * position itself. The list is held by reference and read on every call, so its size and items are
 * whatever they are at bind time.
 */
package com.example.xiaoyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.Notices;

import java.util.List;

/**
 * Notice rows: the time and the content of each notice.
 */
public class MSGListAdapter extends BaseAdapter {
    private List<Notices> hpss;
    private LayoutInflater inflater;

    public MSGListAdapter(Context ctx, List<Notices> hpss, int from) {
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
        Notices mNotices = hpss.get(position);

        // convertView is reused when supplied, and both text views are set on every bind, so a
        // recycled row never shows an earlier notice's text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message, null);
        }
        final TextView time = (TextView) convertView.findViewById(R.id.time);
        final TextView content = (TextView) convertView.findViewById(R.id.content);
        time.setText(mNotices.getCreate_time());
        content.setText(mNotices.getContent());
        return convertView;
    }
}
