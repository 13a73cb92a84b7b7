package cn.com.dravavex.magicdisplay.adatper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.music.Song;

import java.util.List;

public class SongAdapter extends BaseAdapter {
    private Context context;
    private List<Song> songList;

    public SongAdapter(Context context, List<Song> songList) {
        this.context = context;
        this.songList = songList;
    }

    @Override
    public int getCount() {
        return songList.size();
    }

    @Override
    public Object getItem(int position) {
        return songList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_song, parent, false);
            holder = new ViewHolder();
            holder.imgv_playing = convertView.findViewById(R.id.imgv_playing);
            holder.txv_song_name = convertView.findViewById(R.id.txv_song_name);
            holder.txv_singer = convertView.findViewById(R.id.txv_singer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Song song = songList.get(position);
        if (song != null) {
            // state 1: currently playing
            if (song.getState() == 1) {
                holder.imgv_playing.setVisibility(View.VISIBLE);
                holder.txv_song_name.setTextColor(Color.parseColor("#13C2ED"));
                holder.txv_singer.setTextColor(Color.parseColor("#13C2ED"));
                // The drawable is set anew and then cast to AnimationDrawable, so anim_song_item
                // must be a frame animation; start runs its frames on the reused ImageView.
                holder.imgv_playing.setImageResource(R.drawable.anim_song_item);
                AnimationDrawable anima = (AnimationDrawable) holder.imgv_playing.getDrawable();
                anima.start();
            } else {
                // A row that is not playing hides the indicator with GONE so the text takes its
                // space. Both text colours are reset because the reused row may have shown a
                // playing song.
                holder.imgv_playing.clearAnimation();
                holder.imgv_playing.setVisibility(View.GONE);
                holder.txv_song_name.setTextColor(Color.parseColor("#6b6b6b"));
                holder.txv_singer.setTextColor(Color.parseColor("#aeaeae"));
            }
            holder.txv_song_name.setText(song.getTitle());
            // Either of the two placeholder singer values is shown as the app's own unknown-artist
            // text; any other singer value is set as given.
            if ("unknown".equals(song.getSinger()) || "未知歌手".equals(song.getSinger())) {
                holder.txv_singer.setText(context.getString(R.string.unkown_artist));
            } else {
                holder.txv_singer.setText(song.getSinger());
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView txv_song_name;
        TextView txv_singer;
        ImageView imgv_playing;
    }

}
