package cn.com.dravavex.magicdisplay.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.bean.ImageAnimation;

import java.util.List;

public class ImageAnimationAdapter extends BaseAdapter {
    private Context context;
    private List<ImageAnimation> imageAnimationList;

    public ImageAnimationAdapter(Context context, List<ImageAnimation> imageAnimationList) {
        this.context = context;
        this.imageAnimationList = imageAnimationList;
    }

    @Override
    public int getCount() {
        return imageAnimationList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageAnimationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the checked flag on every item in place and skips a null list. Rows keep their old
     * background until the adapter is redrawn.
     */
    public void clearAllCheckStatus() {
        if (imageAnimationList != null) {
            for (int i = 0; i < imageAnimationList.size(); i++) {
                ImageAnimation animation = imageAnimationList.get(i);
                if (animation.isChecked()) {
                    animation.setChecked(false);
                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses the offered row and its cached ImageView when there is one; otherwise a new row
        // is inflated and tagged with its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_animation, parent, false);
            holder = new ViewHolder();
            holder.imgv_image_animation = convertView.findViewById(R.id.imgv_image_animation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageAnimation imageAnimation = imageAnimationList.get(position);
        if (imageAnimation != null) {
            // Background 01 marks a checked item and 02 an unchecked one; the image itself comes
            // from the item's resource id.
            if (imageAnimation.isChecked()) {
                holder.imgv_image_animation.setBackgroundResource(R.mipmap.background_item_image_animation_01);
            } else {
                holder.imgv_image_animation.setBackgroundResource(R.mipmap.background_item_image_animation_02);
            }
            holder.imgv_image_animation.setImageResource(imageAnimation.getImageResource());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imgv_image_animation;
    }
}
