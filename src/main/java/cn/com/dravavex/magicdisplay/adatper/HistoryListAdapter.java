package cn.com.dravavex.magicdisplay.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.bean.HistoryData;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import java.util.List;

public class HistoryListAdapter extends BaseAdapter {
    Context context;
    List<HistoryData> brandsList;
    LayoutInflater mInflater;
    /**
     * -1 marks no selection, since no row has that position.
     */
    private int selectPosition = -1;

    public HistoryListAdapter(Context context, List<HistoryData> brandsList) {
        this.context = context;
        this.brandsList = brandsList;
        mInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(List<HistoryData> list) {
        brandsList = list;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public int getCount() {
        // Caps the row count at ten and treats a null list as empty. For example, 15 entries give
        // 10 rows, so the entries at indexes 10 to 14 are never shown.
        if (brandsList != null) {
            if (brandsList.size() > 10)
                return 10;
            else
                return brandsList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the HistoryData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LogUtil.d("convertView:"+position);
            convertView = mInflater.inflate(R.layout.item_history, parent, false);
            holder = new ViewHolder();
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            holder.iv_selected = convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // INVISIBLE rather than GONE keeps the marker's space, so the text sits in the same place
        // whether or not a row is selected.
        if (selectPosition == position) {
            holder.iv_selected.setVisibility(View.VISIBLE);
        } else {
            holder.iv_selected.setVisibility(View.INVISIBLE);
        }

        String textData = brandsList.get(position).getTextData();

        holder.tv_item.setText(textData);
        return convertView;
    }

    public class ViewHolder {
        TextView tv_item;
        ImageView iv_selected;
    }
}
