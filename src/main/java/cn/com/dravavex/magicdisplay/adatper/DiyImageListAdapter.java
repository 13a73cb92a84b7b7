package cn.com.dravavex.magicdisplay.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.bean.DiyData;
import cn.com.dravavex.magicdisplay.util.LogUtil;
import cn.com.dravavex.magicdisplay.util.RotateTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class DiyImageListAdapter extends BaseAdapter {
    Context context;
    List<DiyData> brandsList;
    LayoutInflater mInflater;
    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted until
     * setSelectPosition is called.
     */
    private int selectPosition=-1;

    public DiyImageListAdapter(Context context,List<DiyData> brandsList) {
        this.context = context;
        this.brandsList = brandsList;
        mInflater = (LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the list by reference without notifying, so callers redraw to show it; the same holds
     * for setSelectPosition.
     */
    public void setList(List<DiyData> list) {
        brandsList=list;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
    @Override
    public int getCount() {
        return brandsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the DiyData at it.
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
            convertView = mInflater.inflate(R.layout.item_diyimage_adapter, parent,false);
            holder = new ViewHolder();
            holder.name = (TextView)convertView.findViewById(R.id.id_name);
            holder.iv_item = (ImageView)convertView.findViewById(R.id.iv_item);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder)convertView.getTag();
        // Labels are 1-based: position 0 shows the images string followed by 1, and position 4 by
        // 5.
        holder.name.setText(context.getString(R.string.images)+(position+1));
        String imageUrl=brandsList.get(position).getImgUrl();
        LogUtil.d("imageUrl:"+imageUrl);
        // Each bind starts a new Glide load into the reused ImageView. A failed load shows the
        // launcher icon, and the image goes through a RotateTransformation built with -90.
        Glide.with(context) .load(imageUrl) .fitCenter()
                .error(R.mipmap.ic_launcher)
                .transform( new RotateTransformation(context,-90))
                .into(holder.iv_item);
        if(selectPosition==position){
            convertView.setBackgroundResource(R.mipmap.image_bg_1);
        }else {
            convertView.setBackgroundResource(R.mipmap.image_bg_0);
        }
        return convertView;
    }
    /**
     * Sets the view's height from the loaded drawable's aspect ratio at the view's width. Example:
     * a width of 300 with left and right padding of 10 gives 280; a 560 by 400 drawable then gives
     * a scale of 0.5, so the height becomes 200 plus the top and bottom padding.
     */
    public static void loadIntoUseFitWidth(final Context context, final String imageUrl, final int placeHolderResId, final ImageView imageView) {
        Glide.with(context).load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (imageView == null) {
                            return false;
                        }
                        ViewGroup.LayoutParams vp = imageView.getLayoutParams();
                        int imWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                        float sca = (float) imWidth / (float) resource.getIntrinsicWidth();
                        int imHeight = Math.round(resource.getIntrinsicHeight() * sca) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                        vp.height = imHeight;
                        imageView.setLayoutParams(vp);
                        // Returning false leaves Glide to set the drawable into the view as usual
                        // after the height change.
                        return false;
                    }

                })
                .placeholder(placeHolderResId)
                .error(placeHolderResId)
                .into(imageView);
    }
    public class ViewHolder {
        TextView name;
        ImageView iv_item;
    }
}
