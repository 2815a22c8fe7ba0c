/*
 * Shows recent translation queries in a RecyclerView, one row per History2 entry showing its query
 * key. Clicks on every row go to one listener that receives only the clicked view. The listener
 * has to work out the entry from that view itself.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.favorite.R;

import java.util.List;

/**
 * 搜索最近翻译
 */
public final class RecentQueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private Context context; //上下文
	private List<History2> items;
	
	private OnItemClickListener listener;
	
	public RecentQueryAdapter(Context context, List<History2> list){
		this.context = context;
		this.items = list;
	}
	
	public static interface OnItemClickListener{
		
		public void onItemClick(View view);
		
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * The listener is read at click time, so one set after binding still gets clicks; with none
	 * set, clicks do nothing.
	 */
	private void dispatchItemClick(View v) {
		if (listener != null) {
			listener.onItemClick(v);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = View.inflate(context, R.layout.item_funny_word_recent_query, null);
		RecentQueryHolder holder = new RecentQueryHolder(convertView);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RecentQueryHolder queryHolder = (RecentQueryHolder) holder;
		History2 history = items.get(position);
		if(history != null){
			queryHolder.queryText.setText(history.getQueryKey());
		}
		// The handler is replaced on every bind, so a recycled holder never keeps a stale one.
		queryHolder.itemView.setOnClickListener(v -> dispatchItemClick(v));
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}
	
	final class RecentQueryHolder extends RecyclerView.ViewHolder {
		private TextView queryText;
		public RecentQueryHolder(View itemView){
			super (itemView);
			queryText = (TextView) itemView.findViewById(R.id.funny_word_recent_query_text);
		}
	}

}
