/*
 * Shows the settings page's function entries in a RecyclerView, each row taking its label, icon
 * and badge from a FunctionItem. A click listener made for each bound row looks the item up again
 * by position and dispatches on its route string. Most routes go through the module router
 * service. The skin center opens through the page navigator and clears its red dot, and the
 * bluetooth interpreter route resolves a provider that turns bluetooth on. The list is held by
 * reference, so clearing an item's badge flag and calling notifyDataSetChanged is enough to hide
 * the badge.
 */
package com.baidu.baidutranslate.setting.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.ioc.PageNavigator;
import com.baidu.baidutranslate.common.provider.IBluetoothProvider;
import com.baidu.baidutranslate.common.provider.IModuleRouterService;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.setting.R;
import com.baidu.baidutranslate.setting.data.model.FunctionItem;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;

import java.util.List;

/**
 * 功能列表适配器
 */
public final class FunctionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FunctionItem> functions;

    public FunctionAdapter(Context context, List<FunctionItem> functions) {
        this.context = context;
        this.functions = functions;
    }

    @Override
    public final int getItemCount() {
        // A null list is shown as empty rather than failing.
        return functions == null ? 0 : functions.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view; the RecyclerView attaches the returned holder's view
        // itself.
        View view = View.inflate(context, R.layout.item_function_service, null);
        FunctionViewHolder functionViewHolder = new FunctionViewHolder(view);
        return functionViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // 基本信息设置
        FunctionViewHolder viewHolderFunction = (FunctionViewHolder) viewHolder;
        FunctionItem item = functions.get(position);
        viewHolderFunction.title.setText(item.getName());
        viewHolderFunction.icon.setImageResource(item.getIconRes());
        // With no new point the badge is set GONE rather than invisible, so it takes no space in
        // the row.
        viewHolderFunction.badge.setVisibility(item.isNewPoint() ? View.VISIBLE : View.GONE);

        // A new listener replaces the one from the row's previous position on every bind, and it
        // keeps the position as it was at bind time.
        viewHolderFunction.itemView.setOnClickListener(new FunctionClickListener(position));

    }

    /**
     * Handles a tap on one row; the item is fetched from the shared list at click time, so flag
     * changes made since binding are seen.
     */
    final class FunctionClickListener implements View.OnClickListener {
        private int pos;

        public FunctionClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public final void onClick(View v) {

            FunctionItem functionItem = functions.get(pos);
            if (null == functionItem) {
                return;
            }

            Bundle bundle = null;

            // Only the free flow and satisfaction entries carry a jump URL and a title, filled in
            // by the presenter; every other route is dispatched with a null bundle.
            if (functionItem.getRoute().equals("/function/free_flow")
                    || functionItem.getRoute().equals("/function/satisfaction")) {
                bundle = new Bundle();
                bundle.putString("jump", functionItem.getJumpUrl());
                bundle.putString("title", functionItem.getTitle());
            }

            // These six routes are all handed to the module router service with the route string
            // unchanged.
            if (functionItem.getRoute().equals("/function/human_trans")
                    || functionItem.getRoute().equals("/function/offline_trans")
                    || functionItem.getRoute().equals("/function/free_flow")
                    || functionItem.getRoute().equals("/function/feedback")
                    || functionItem.getRoute().equals("/function/satisfaction")
                    || functionItem.getRoute().equals("/function/travel_mode")) {
                ARouter.getInstance().navigation(IModuleRouterService.class)
                        .routeModule(context, functionItem.getRoute(), bundle);
            } else if (functionItem.getRoute().equals("/skin_center/home")) {
                PageNavigator.navigate(context, "/skin_center/home", null);

                // Clearing both the in-memory flag and the stored preference keeps the badge off
                // now and when the presenter rebuilds the list from that preference;
                // notifyDataSetChanged rebinds the rows so the badge disappears.
                if (functionItem.isNewPoint()) {
                    functionItem.setNewPoint(false);
                    SettingPreferences.getInstance(context).clearRedDotSkinCenter();
                    notifyDataSetChanged();
                }

            } else if (functionItem.getRoute().equals("/function/bluetooth_interpreter")) {
                StatLogger.logEvent("translator_in", "[翻译机]点击我tab翻译机进入易优品页面的次数");
                // The navigation result is checked by type because only an IBluetoothProvider can
                // enable bluetooth; any other result, including null, is ignored. A route matching
                // none of the branches does nothing.
                Object o = ARouter.getInstance().build("/bluetooth/main").navigation();
                if (o instanceof IBluetoothProvider) {
                    ((IBluetoothProvider) o).enableBluetooth(context);
                }

            }
        }
    }

    /**
     * 设置页用户的功能列表vh
     */
    final class FunctionViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private ImageView badge;

        public FunctionViewHolder(View item) {
            super(item);
            icon = (ImageView) item.findViewById(R.id.item_function_service_img);
            title = (TextView) item.findViewById(R.id.item_function_service_name);
            badge = (ImageView) item.findViewById(R.id.item_function_service_point);
        }
    }
}
