/*
 * Renders a list row for each store, with its name and a logo loaded asynchronously for that row.
 */
package com.mellelia.app.circlechange;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mellelia.app.R;
import com.mellelia.app.adapter.AbstractSimpleListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetStoreBitmapAgent;
import com.mellelia.app.model.wrap.StoreWrap;
import com.mellelia.app.util.ViewUtil;

import java.net.URL;

public class CircleListAdapter extends AbstractSimpleListAdapter<StoreWrap> {
    /**
     * The bound view fields point at whichever row was rendered most recently, because renderView
     * binds them afresh for every row.
     */
    @Bind(R.id.item_tv)
    TextView shopName;
    @Bind(R.id.road)
    TextView road;
    @Bind(R.id.shop_icon)
    ImageView shopIcon;
    @Bind(R.id.road_icon)
    ImageView roadIconOne;
    @Bind(R.id.road_icon2)
    ImageView roadIconTwo;
    URL url;
    Context con;

    public CircleListAdapter(Context context, int resource) {
        super(context, resource);
        con = context;

    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View renderView(int pos, StoreWrap value, View view) {
        // Re-points the five fields at this row's views before they are used.
        ButterKnife.bind(this, view);
        ViewUtil.showToast(value.getName() + "/" + value.getLogoPicture());
        shopName.setText(value.getName());
        // The view is copied to a final local so the callback keeps this row's icon even after the
        // fields are rebound for another row.
        final ImageView icon = shopIcon;
        // The store object is stored as the tag. The callback compares it by identity, which stops
        // a recycled view from showing another store's logo.
        icon.setTag(value);
        GetStoreBitmapAgent agent = new GetStoreBitmapAgent();
        agent.setParams(value);
        // Each render uses its own agent and listener, which sets the logo only while the icon
        // still belongs to this store.
        agent.addListener(new AgentListener<Bitmap>() {
            @Override
            public void onStarted(long seq) {

            }

            @Override
            public void onSucceeded(Bitmap result, long seq) {
                if (icon.getTag() == value) {
                    icon.setImageBitmap(result);
                }
            }

            @Override
            public void onFailed(String errMsg, int errCode, long seq) {

            }
        });
        agent.start();
        return view;
    }
}
