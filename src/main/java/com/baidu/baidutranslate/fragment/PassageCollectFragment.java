/*
 * Lists the locally stored article favourites from PassageCollectDaoExtend and syncs them with a
 * server through pull-to-refresh. A refresh either opens login with request code 1020 or sends the
 * pending local adds and deletes via AppUtil.syncPassageCollects; handleSyncResponse then applies
 * the server's deletes and adds, stores the returned timestamp and reloads the list. The syncing
 * flag blocks overlapping syncs and is cleared by resetSyncing. cancelSync runs on item click and
 * on back press: it cancels the pending requests and shows the failure result. Tapping an item
 * opens its detail page, a long press offers deletion, and updateEmptyView shows a hint with an
 * inline drawable when the list is empty.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.adapter.PassageCollectAdapter;
import com.baidu.baidutranslate.data.EntityUtil;
import com.baidu.baidutranslate.data.PassageCollectDaoExtend;
import com.baidu.baidutranslate.data.model.DailyPicksData;
import com.baidu.baidutranslate.data.model.PassageCollect;
import com.baidu.baidutranslate.util.AppUtil;
import com.baidu.baidutranslate.util.EditionUtil;
import com.baidu.baidutranslate.util.UserSettings;
import com.baidu.baidutranslate.widget.PullToRefreshListener;
import com.baidu.baidutranslate.widget.PullToRefreshView;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.DrawableImageSpan;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//文章收藏页面
public class PassageCollectFragment extends IOCFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullToRefreshListener {
    // 取消按钮
    private TextView backButton;

    PullToRefreshView refreshView;

    private ListView listView;

    private View syncLayer;

    private List<PassageCollect> passCollects;

    private PassageCollectAdapter adapter;

    /** 无收藏的文本 */
    private TextView emptyText;
    /** 无收藏提示用户同步的文本 */
    private TextView emptySyncHint;
    
    /**
     * Set on each item click to the tapped entry.
     */
    PassageCollect selectedCollect;

    private UserSettings prefs;

    /**
     * Used only to delay collapsing the refresh header after a sync result.
     */
    private Handler handler = new Handler();
    
    /**
     * 同步中
     */
    boolean syncing = false;

    /**
     * 处理文章收藏同步接口返回的数据
     */
    static void handleSyncResponse(PassageCollectFragment fragment, String response) {
        // Only a response whose "error" is 0 changes anything; other codes fall through silently.
        try {
            JSONObject json = new JSONObject(response);
            int error = json.optInt("error");
            LogUtil.debug("error" + error);
            if (error == 0) {
                com.baidu.mobstat.StatService.onEvent(fragment.getActivity(), "me_article_syncfinish", "[我的文章]出现“同步成功”提示的次数");
                JSONObject data = json.optJSONObject("data");
                // A missing "data" object makes the next lines throw a NullPointerException. The
                // catch below drops it, and no changes are applied.
                long timestamp = data.optLong("timestamp");
                LogUtil.debug("timestamp" + timestamp);
                // The timestamp is stored before any changes are applied, and optLong yields 0
                // when it is absent. An exception partway through leaves earlier writes in place
                // and skips the reload.
                PassageCollectDaoExtend.setSyncTimestamp(fragment.getActivity(), timestamp, 0);
                JSONArray deleteDatas = data.optJSONArray("data_delete");
                int deleteSize = deleteDatas == null ? 0 : deleteDatas.length();
                LogUtil.debug("delSize:" + deleteSize);
                // Server deletions are applied first, then server additions, each entry converted
                // by EntityUtil.
                for (int i = 0; i < deleteSize; i++) {
                    PassageCollect collect = EntityUtil.json2PassCollect(deleteDatas.optJSONObject(i));
                    PassageCollectDaoExtend.delete(fragment.getActivity(), collect);
                }
                JSONArray addDatas = data.optJSONArray("data_add");
                int addSize = addDatas == null ? 0 : addDatas.length();
                LogUtil.debug("addSize:" + addSize);
                for (int i = 0; i < addSize; i++) {
                    PassageCollect collect = EntityUtil.json2PassCollect(addDatas.optJSONObject(i));
                    PassageCollectDaoExtend.insert(fragment.getActivity(), collect);
                }
                // The reload shows the merged local store and updates the empty hint.
                fragment.reloadCollects();
            }
        } catch (JSONException | RuntimeException e) {
            // 数据异常时忽略本次同步结果
        }
    }

    /**
     * 结束同步状态
     */
    static boolean resetSyncing(PassageCollectFragment fragment) {
        // Always returns false. Its only effect is clearing the flag so the next syncToServer call
        // is accepted.
        fragment.syncing = false;
        return false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getViewById can find the views below.
        setContentLayout(R.layout.fragment_passage_collect);

        this.backButton = (TextView) getViewById( R.id.back_btn );
        this.syncLayer = getViewById( R.id.pass_collect_sycn_layer );
        this.refreshView = (PullToRefreshView) getViewById( R.id.pass_collect_container );
        this.listView = (ListView) getViewById( R.id.pass_collect_list );
        this.emptyText = (TextView) getViewById( R.id.no_pass_collect_text );
        this.emptySyncHint = (TextView) getViewById( R.id.no_pass_collect_sync_hint );

        this.backButton.setOnClickListener( this );
        this.syncLayer.setOnClickListener( this );
        this.listView.setOnItemClickListener( this );
        this.listView.setOnItemLongClickListener( this );
        this.refreshView.setOnRefreshListener( this );

        this.prefs = UserSettings.getInstance(getActivity());
        // The sync hint layer stays visible until the user taps it once; onClick then records that
        // through UserSettings.
        if (this.prefs.isPassageSyncHintClosed()) {
            this.syncLayer.setVisibility(View.GONE);
        } else {
            this.syncLayer.setVisibility(View.VISIBLE);
        }
        this.refreshLoginState();
        this.passCollects = PassageCollectDaoExtend.getPassCollectDatas( this.getActivity() );

        // An existing adapter is reused, and it is attached only when the list has none yet.
        if ( this.adapter == null ) {
            this.adapter = new PassageCollectAdapter( this.getActivity() );
        }
        this.adapter.setData( this.passCollects );
        if ( this.listView.getAdapter() == null ) {
            this.listView.setAdapter( this.adapter );
        }
        this.adapter.notifyDataSetChanged();
        this.updateEmptyView();
    }

    private void refreshLoginState() {
        // When logged out, the default hint is shown. When logged in with a display name, a
        // personalized hint is shown; when logged in without one, the hint is left unchanged.
        this.refreshView.setRefreshKey("favorite");
        if ( !SapiAccountManager.getInstance().isLogin() ) {
            this.refreshView.showDefaultHint();
        } else {
            final String username = SapiAccountManager.getInstance().getSession( "displayname" );
            if ( !TextUtils.isEmpty( username ) ) {
                this.refreshView.setHint( getString(R.string.passage_collect_sync_refresh_hint,
                        username ));
            }
        }
    }

    /**
     * 条目点击处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Any running sync is cancelled before navigating, which also shows the failure result.
    	this.cancelSync();
        this.selectedCollect = this.adapter.getCollect(position);
                
        if(NetworkUtil.isNetworkAvailable(getContext())){
        	//进入文章的统计
        	Calendar.getInstance();
        	String editionTitle = EditionUtil.getEditionTitle();
        	String cutOutString = String.valueOf(this.selectedCollect.getPassage_id());
        	// The edition date is built from the first eight digits of the passage id. For
        	// example, 12345678 gives "1234-56-78"; an id with fewer than eight digits throws
        	// StringIndexOutOfBoundsException.
        	String editionDate = cutOutString.substring(0, 4) + "-"
                    + cutOutString.substring(4, 6) + "-" + cutOutString.substring(6, 8);
        	AppUtil.sendPassageStatistics(getContext(), editionTitle, editionDate, 0, new PassageStatHandler(this));

        	PassageCollectDaoExtend.update(getContext(), this.selectedCollect);
        	DailyPicksData dailys = EntityUtil.passCollect2DailyPicks( this.selectedCollect );
        	DailyPicksDetailFragment.show(getActivity(), dailys);
        }else{
        	// When offline, only a toast appears: nothing is opened and nothing is updated.
        	ToastUtil.show( R.string.network_unavailable_check, 0 );
        }
    }

    /**
     * 条目长按选中
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        LogUtil.debug( "onItemLongClick" );
        new PassageCollect();
        // The entry is captured as final so the dialog's listener deletes the row that was
        // pressed.
        final PassageCollect data = this.adapter.getCollect(position);

        LogUtil.debug( "showDeletePassageCollectDialog" );
        AlertDialog.Builder builder = new AlertDialog.Builder( this.getActivity() );
        builder.setTitle( getString( R.string.hint ) ).setMessage(R.string.fav_delete_hint)
                .setNegativeButton( R.string.cancel, null )
                .setPositiveButton( getString( R.string.confirm ), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion happens only on confirm; the negative button has a null
                        // listener and just dismisses the dialog.
                        PassageCollectDaoExtend.delete( PassageCollectFragment.this.getActivity(), data );
                        reloadCollects();
                    }
                } );
        builder.show();

        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }
    
    @Override
    public final boolean onBackPressed() {
    	// A running sync is cancelled before the normal back handling.
    	this.cancelSync();
    	return super.onBackPressed();
    }
    

    /**
     * 控件点击处理
     */
    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.back_btn :
                goBack();
                break;
            case R.id.pass_collect_sycn_layer :
                this.prefs.closePassageSyncHint();
                this.syncLayer.setVisibility( View.GONE );
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRefresh() {
        // When offline, the refresh ends at once. When logged out, the login screen opens with
        // request 1020 and the sync resumes in onActivityResult; when logged in, the sync starts
        // immediately.
        if ( NetworkUtil.isNetworkAvailable( this.getActivity() ) ) {
            // 用户未登录处理
            if ( !SapiAccountManager.getInstance().isLogin() ) {
                IOCFragmentActivity.startForResult( getActivity(), LoginFragment.class, null, 1020 );	
                com.baidu.mobstat.StatService.onEvent(getActivity(), "me_article_signpage", "[我的文章]下拉同步时出现登录页面的次数");
            } else {
            	com.baidu.mobstat.StatService.onEvent(getActivity(), "me_article_syncloading", "[我的文章]出现“小译努力同步中，请稍候”提示的次数");
                this.refreshView.setStatusText( R.string.syncing_hint );
                this.syncToServer( SapiAccountManager.getInstance().getSession( "uid" ) );
            }
        } else {
            ToastUtil.show( R.string.network_unavailable_check );
            this.refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // The statistics event is sent for every result of request 1020. Only RESULT_OK starts a
        // sync; any other result just closes the refresh header.
        if (requestCode == 1020) {
        	com.baidu.mobstat.StatService.onEvent(getActivity(), "me_article_signsucceed", "[我的文章]下拉同步时出现登录页面且登录成功的次数");
            this.refreshLoginState();
            if (resultCode == Activity.RESULT_OK) {
                this.refreshView.setStatusText(R.string.syncing_hint);
                this.syncToServer( SapiAccountManager.getInstance().getSession("uid") );
            } else {
            	this.refreshView.onRefreshComplete();
            }
        }
        // A result for request 4000 reloads the list from the local store.
        if ( requestCode == 4000 ) {
        	this.reloadCollects();
        }		
	}

	/**
	 * The failure icon and text stay visible for 1000 ms before the header collapses.
	 */
	protected final void onSyncFailed() {
    	com.baidu.mobstat.StatService.onEvent(getActivity(), "me_article_syncfail", "[我的文章]出现“同步失败，请稍候再试”提示的次数");
        this.refreshView.setStatusIcon( R.drawable.fav_sync_failed );
        this.refreshView.setStatusText( R.string.sync_failed );
        this.refreshView.showResult();
        this.handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                PassageCollectFragment.this.refreshView.onRefreshComplete();
            }
        }, 1000L );
    }
	
	/**
	 * The success result also stays visible for 1000 ms before the header collapses.
	 */
	protected final void onSyncSuccess() {
		this.refreshView.setStatusIcon( R.drawable.fav_sync_success );
        this.refreshView.setStatusText( R.string.sync_success );
        this.refreshView.showResult();
        this.handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                PassageCollectFragment.this.refreshView.onRefreshComplete();
            }
        }, 1000L );
	}

    /**
     * 文章收藏同步
     */
    private void syncToServer( final String uid ) {
    	// A call made while a sync is in flight is ignored. Only resetSyncing clears the flag.
    	if ( this.syncing ) {
    		return;
    	}
    	this.syncing = true;
    	final FragmentActivity activity = this.getActivity();
        List<PassageCollect> syncCollects = PassageCollectDaoExtend.getSyncPassCollectDatas( activity );
        JSONArray addDatas = new JSONArray();
        JSONArray deleteDatas = new JSONArray();
        int len = syncCollects == null ? 0 : syncCollects.size();
        for ( int i = 0; i < len; i++ ) {
        	final PassageCollect collect = syncCollects.get( i );
            // Entries with isCollect 0 are sent as deletions; any other value is sent as an
            // addition.
            if ( collect.getIsCollect().intValue() == 0 ) {
                deleteDatas.put( EntityUtil.passCollect2Json( collect ) );
            } else {
                addDatas.put( EntityUtil.passCollect2Json( collect ) );
            }
        }

        // The uid is only logged here; the request itself receives the activity and the two
        // arrays.
        LogUtil.info( "uid:" + uid );
        AppUtil.syncPassageCollects(activity, addDatas, deleteDatas, new PassageSyncHandler(this));
    }
    
    /**
     * 取消同步
     */
	private void cancelSync() {
		// Nothing happens when no sync is running, so item clicks and back presses are otherwise
		// unaffected.
		if ( this.syncing ) {
			com.baidu.mobstat.StatService.onEvent(getActivity(), "me_article_synccancel", "[我的文章]出现“同步被取消”提示的次数");
			AppUtil.cancelRequests(this.getActivity());
			this.onSyncFailed();
		}
	}

	/**
	 * 重新加载文章收藏列表
	 */
    final void reloadCollects() {
        // Re-reads the whole list from the local store instead of patching the adapter.
        this.passCollects = PassageCollectDaoExtend.getPassCollectDatas( PassageCollectFragment.this.getActivity() );
        this.adapter.setData(this.passCollects);
        this.adapter.notifyDataSetChanged();
    	this.updateEmptyView();
    }
    
    /**
     * 根据当前收藏文章数量更新空View状态，如果收藏为空，则显示空的文本提示,否则隐藏提示
     */
    private void updateEmptyView() {
    	// If the adapter is null, the else branch runs and hides both hints.
    	if ( this.adapter != null && this.adapter.getCount() == 0 ) {
    		this.emptyText.setVisibility( View.VISIBLE );
    		this.emptySyncHint.setVisibility( View.VISIBLE );
    		Drawable db = this.getResources().getDrawable( R.drawable.passage_collect_no );
    		db.setBounds(0, 0, db.getIntrinsicWidth(), db.getIntrinsicHeight());
    		DrawableImageSpan drawableSpan = new DrawableImageSpan( this.getActivity(), R.drawable.passage_collect_no );
    		SpannableString sp = new SpannableString( this.getString( R.string.no_pass_collect_hint ) );
    		String replace = this.getString( R.string.no_pass_collect_drawable_replace_str );
    		// The placeholder string must occur inside the hint text, because the drawable span
    		// replaces exactly those characters. indexOf returns -1 when it is absent, which would
    		// give setSpan a negative start.
    		int start = this.getString( R.string.no_pass_collect_hint ).indexOf( replace );
    		sp.setSpan( drawableSpan, start, start + replace.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
    		this.emptyText.setText( sp );
    	} else {
    		this.emptyText.setVisibility( View.GONE );
    		this.emptySyncHint.setVisibility( View.GONE );
    	}
    }
}
