/*
 * Supplies card views for a RecyclerView from a linked list of Item objects. Each bound card shows
 * its item's image resource as its background. A tap on the card's layout is passed to the
 * optional listener with the position and the item's getWhich value. The list is kept by
 * reference, so changes made to it elsewhere appear once the adapter is notified.
 */
package cn.com.dravavex.magicdisplay.activity.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.dravavex.magicdisplay.R;

import java.util.LinkedList;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    private LinkedList<Item> itemList;
    private Context context;


    private OnItemClickListener itemClickListener;

    class CardViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rltlao_item_card;
        ImageView imgv_icon_item_card;
        CardViewHolder(View view) {
            super(view);
            rltlao_item_card = view.findViewById(R.id.rltlao_item_card);
            imgv_icon_item_card = view.findViewById(R.id.imgv_icon_item_card);
        }
    }
    public CardAdapter(Context mContext, LinkedList<Item> data) {
        context = mContext;
        itemList = data;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_item_card, null);
        return new CardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        holder.imgv_icon_item_card.setBackgroundResource(itemList.get(position).getImageResoure());
        // The listener is replaced on every bind; at tap time it reads getWhich from whatever item
        // is then at the bound position.
        holder.rltlao_item_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position, itemList.get(position).getWhich());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no views are created.
        return itemList == null ? 0 : itemList.size();
    }

    // 事件回调监听
    public interface OnItemClickListener {

        void onItemClick(int position, int which);
    }

    // 提供set方法
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
