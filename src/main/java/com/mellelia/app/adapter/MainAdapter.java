/*
 * Supplies the home grid with twelve fixed entries, each a name and an icon resource, and rebuilds
 * them into a fresh list whenever the visibility flag changes. The constructor and setVis both
 * call initListData, which reads vis to decide whether the star baby entry comes before or after
 * About. getView reads vis again to decide how the last cell looks. Every cell is inflated new,
 * sized to a third of the grid's current height, and given an icon background color chosen by its
 * position.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.bean.Main;
import com.mellelia.app.common.MainGridView;

import java.util.ArrayList;

/**
 * Home-screen grid adapter whose list of entries is built in the constructor and again by setVis; each cell
 * is sized to a third of the grid's height.
 */
public class MainAdapter extends BaseAdapter {
    private Context context;
    private MainGridView gvMain;
    private LinearLayout gv;
    private TextView tvMain;
    private ImageView ivMain;
    /**
     * Only the exact string "visiable" counts as visible in initListData and getView; "gone" or
     * any other value keeps the star baby entry hidden.
     */
    private String vis = "gone";
    /**
     * Replaced, not cleared, by each initListData call, so getCount and getItem always see the
     * list built for the current vis.
     */
    private ArrayList<Main> list;

    public String getVis() {
        return vis;
    }

    /**
     * Rebuilds the list for the new value, so the star baby cell moves before About when visible.
     */
    public void setVis(String vis) {
        this.vis = vis;
        // vis is assigned first because initListData reads it to order the last two entries;
        // notifyDataSetChanged then makes the grid ask for its cells again.
        initListData();
        notifyDataSetChanged();
    }

    public MainAdapter(Context context,MainGridView gvMain) {
        // gvMain is kept so getView can read the grid's height when sizing each cell.
        this.context = context;
        this.gvMain = gvMain;
        // Building the list here means getCount is valid before setVis is ever called, using the
        // default "gone".
        initListData();
    }

    private void initListData(){
        // Both branches below add two entries after these ten, so the list always holds 12 entries
        // and positions run 0 to 11.
        list = new ArrayList<Main>();
        Main main = new Main();
        main.setName("通知公告");
        main.setIcon(R.drawable.notice);
        list.add(main);
        main = new Main();
        main.setName("失物招领");
        main.setIcon(R.drawable.lost);
        list.add(main);
        main = new Main();
        main.setName("政策须知");
        main.setIcon(R.drawable.policy);
        list.add(main);
        main = new Main();
        main.setName("建言献策");
        main.setIcon(R.drawable.feedback_main);
        list.add(main);
        main = new Main();
        main.setName("地铁电视");
        main.setIcon(R.drawable.tv);
        list.add(main);
        main = new Main();
        main.setName("书香地铁");
        main.setIcon(R.drawable.book);
        list.add(main);
        main = new Main();
        main.setName("积分达人");
        main.setIcon(R.drawable.points);
        list.add(main);
        main = new Main();
        main.setName("地铁贴士");
        main.setIcon(R.drawable.tips);
        list.add(main);
        main = new Main();
        main.setName("惠扫");
        main.setIcon(R.drawable.scan);
        list.add(main);
        main = new Main();
        main.setName("地铁商盟");
        main.setIcon(R.drawable.business);
        list.add(main);

        //灰度发布：地铁星宝贝可见时排在关于之前
        if(vis.equals("visiable")){
            Main startBaby = new Main();
            startBaby.setName("地铁星宝贝");
            startBaby.setIcon(R.drawable.starbaby);
            list.add(startBaby);
            Main more = new Main();
            more.setName("关于");
            more.setIcon(R.drawable.main_more);
            list.add(more);

        }else {
            // Same two entries as the visible branch in the reverse order, so About takes position
            // 10 and the star baby entry position 11.
            Main more = new Main();
            more.setName("关于");
            more.setIcon(R.drawable.main_more);
            list.add(more);
            //灰度发布先隐藏
            Main startBaby = new Main();
            startBaby.setName("地铁星宝贝");
            startBaby.setIcon(R.drawable.starbaby);
            list.add(startBaby);

        }
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because the entries carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call, so nothing set for an earlier position carries
        // over, such as the INVISIBLE state of the hidden cell.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.item_gv_main, null);
        // Each cell gets a third of the grid's current height: a 900 px grid gives 300 px cells.
        // If the grid has not been measured yet, getHeight returns 0 and the cells are 0 px tall.
        android.widget.AbsListView.LayoutParams param = new android.widget.AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, gvMain.getHeight() / 3);
        convertView.setLayoutParams(param);
        gv = (LinearLayout) convertView.findViewById(R.id.ll_gv);
        tvMain = (TextView) convertView.findViewById(R.id.main_text);
        ivMain = (ImageView) convertView.findViewById(R.id.main_icon);

        tvMain.setText(list.get(position).getName());
        Integer id = list.get(position).getIcon();
        // A null icon leaves the image the layout declares.
        if (id != null) {
            ivMain.setImageResource(id);
        }
        //设置个别图标背景色
        if (position == 0){
            // The cast needs the icon's background in item_gv_main to be a GradientDrawable;
            // positions 0 to 9, the ten fixed entries, each get their own fill color.
            GradientDrawable myGrad4 = (GradientDrawable)ivMain.getBackground();
            myGrad4.setColor(Color.parseColor("#FE804E"));
        } else if (position == 1){
            GradientDrawable myGrad4 = (GradientDrawable)ivMain.getBackground();
            myGrad4.setColor(Color.parseColor("#59D3DE"));
        } else if (position == 2){
            GradientDrawable myGrad4 = (GradientDrawable)ivMain.getBackground();
            myGrad4.setColor(Color.parseColor("#A6658D"));
        }else if (position == 3){
            GradientDrawable myGrad4 = (GradientDrawable)ivMain.getBackground();
            myGrad4.setColor(Color.parseColor("#CC9960"));
        }else if (position == 4){
            GradientDrawable myGrad4 = (GradientDrawable)ivMain.getBackground();
            myGrad4.setColor(Color.parseColor("#ACCA36"));
        }else if (position == 5){
            GradientDrawable myGrad4 = (GradientDrawable)ivMain.getBackground();
            myGrad4.setColor(Color.parseColor("#168795"));
        }else if (position == 6){
            GradientDrawable myGrad4 = (GradientDrawable)ivMain.getBackground();
            myGrad4.setColor(Color.parseColor("#66BEEC"));
        }else if (position == 7){
            GradientDrawable myGrad4 = (GradientDrawable)ivMain.getBackground();
            myGrad4.setColor(Color.parseColor("#7575ED"));
        }else if (position == 8){
            GradientDrawable myGrad4 = (GradientDrawable)ivMain.getBackground();
            myGrad4.setColor(Color.parseColor("#FDBA4F"));
        }else if (position == 9){
            GradientDrawable myGrad4 = (GradientDrawable)ivMain.getBackground();
            myGrad4.setColor(Color.parseColor("#F05743"));
        }else if(position == 10){
            // Position 10 is About when hidden and the star baby entry when visible; either way
            // the icon background is made fully transparent.
            ivMain.setBackgroundColor(Color.parseColor("#00000000"));
        }else {
            /**
             * 灰度发布：未开放时保留该格位置，但隐藏其内容
             */
            if(vis.equals("visiable")){
                // When visible, position 11 is About and gets the same transparent background as
                // position 10.
                ivMain.setBackgroundColor(Color.parseColor("#00000000"));
            }else {
                tvMain.setVisibility(View.INVISIBLE);
                ivMain.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

}
