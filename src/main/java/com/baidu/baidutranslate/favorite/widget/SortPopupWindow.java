/*
 * Full-screen popup listing two sort orders. Picking a new one posts a "fav_sort_choose_event"
 * ApiResponse with the chosen type on the default EventBus, and any pick closes the popup. The
 * current choice in sortType only changes through setSortType, which also refreshes the adapter's
 * marking.
 */
package com.baidu.baidutranslate.favorite.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.favorite.adapter.LanguageSortAdapter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 排序规则选择popup
 * 
 */
public class SortPopupWindow extends PopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Context context;
    private ListView listView;
    /**
     * Maps list position to sort type: position 0 is type 1 and position 1 is type 2, filled in
     * initView.
     */
    private int[] sortTypes = new int[2];
    private LanguageSortAdapter adapter;
    private int sortType;

    /**
     * 构造函数
     * 
     * @param ctx 上下文
     * @param sortType 排序方式
     */
    public SortPopupWindow(Context ctx, int sortType) {
        super(ctx);
        context = ctx;
        this.sortType = sortType;
        initView();
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
        if (adapter != null) {
            adapter.setSortData(sortTypes, sortType);
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_favorite_sort, null);
        listView = (ListView) view.findViewById(R.id.listview);
        View bgView = view.findViewById(R.id.bg_view);
        bgView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Setting a background drawable together with focusable and outside-touchable lets touches
        // outside the content dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        sortTypes[0] = 1;
        sortTypes[1] = 2;
        adapter = new LanguageSortAdapter(context);
        adapter.setSortData(sortTypes, sortType);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bg_view) {
            dismiss();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int type = sortTypes[position];
            // Re-picking the current type posts nothing. For example, with sortType 1, tapping
            // position 1 posts {"sorttype": 2}.
            if (type != sortType) {
                JSONObject json = new JSONObject();
                json.put("sorttype", type);
                EventBus.getDefault().post(new ApiResponse("fav_sort_choose_event", json));
            }
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
