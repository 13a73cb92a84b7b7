/*
 * Feeds a list view from a list of ImageBean, one row per entry, showing the entry's picture and
 * its description. The row at selectPosition gets a tinted background and every other row is
 * transparent. setList and setSelectPosition only store the new value, so the caller must tell the
 * list its data changed before the rows redraw.
 */
package cn.com.dravavex.magicdisplay.adatper;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.bean.ImageBean;

import java.util.List;

/**
 * 图片列表 (a row per image: its picture and its name; the selected row is highlighted)
 */
public class ImageListAdapter extends BaseAdapter {
    private final Context context;
    private List<ImageBean> list;
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectPosition = -1;

    public ImageListAdapter(Context context, List<ImageBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<ImageBean> list) {
        this.list = list;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public ImageBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; only a missing row is inflated.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_list, parent, false);
        }
        ImageBean bean = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_image)).setImageResource(bean.getImgRes());
        ((TextView) convertView.findViewById(R.id.tv_image_name)).setText(bean.getImgDesc());
        // Both cases are set on every call, because a reused row may still carry the highlight it
        // had at another position.
        convertView.setBackgroundColor(position == selectPosition ? Color.parseColor("#3301C9FD") : Color.TRANSPARENT);
        return convertView;
    }
}
