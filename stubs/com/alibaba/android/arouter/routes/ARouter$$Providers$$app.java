/*
 * Fills ARouter's provider index, keyed by service interface name, by building each RouteMeta
 * through ARouter$$Group$$app.put into a scratch map.
 */
package com.alibaba.android.arouter.routes;

// The route table arouter-compiler would write for the app (this build runs no annotation
// processor); made by build/routes.py from the @Route annotations.

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        put(providers, "com.baidu.baidutranslate.router.column.IColumnAttentionProvider", "com.baidu.baidutranslate.funnyvideo.router.ColumnAttentionProvider", "/app/column/attention");
        put(providers, "com.baidu.baidutranslate.router.column.IColumnHolderProvider", "com.baidu.baidutranslate.funnyvideo.router.ColumnHolderProvider", "/app/column/holder");
        put(providers, "com.baidu.baidutranslate.common.provider.ISecondQueryPopService", "com.baidu.baidutranslate.service.SecondQueryPopServiceImpl", "/app/second_query_pop");
        put(providers, "com.baidu.baidutranslate.common.provider.IBluetoothProvider", "com.baidu.translate.bluetooth.BluetoothProvider", "/bluetooth/main");
        put(providers, "com.baidu.baidutranslate.router.attention.IAttentionJumpProvider", "com.baidu.baidutranslate.discover.router.AttentionJumpProvider", "/discover/my/follows");
        put(providers, "com.baidu.baidutranslate.common.provider.IVideoPlayerService", "com.baidu.baidutranslate.discover.router.VideoPlayerServiceImpl", "/discover/video_player");
        put(providers, "com.baidu.baidutranslate.feed.IFeedAdapterBuildProvider", "com.baidu.translate.feed.provider.FeedAdapterBuilder", "/feed/builder/adapter");
        put(providers, "com.baidu.baidutranslate.common.provider.IFunctionStatusService", "com.baidu.baidutranslate.service.FunctionStatusServiceImpl", "/functions/funciton_open_status");
        put(providers, "com.baidu.baidutranslate.common.provider.IHumanTransProvider", "com.baidu.baidutranslate.service.IHumanTransServiceImpl", "/human_trans/human_trans_service");
        put(providers, "com.baidu.baidutranslate.common.provider.IIocFragmentService", "com.baidu.baidutranslate.service.IocFragmentServiceImpl", "/ioc/service");
        put(providers, "com.baidu.baidutranslate.common.provider.IConversationService", "com.baidu.baidutranslate.service.ConversationServiceImpl", "/main/conversation");
        put(providers, "com.baidu.baidutranslate.common.provider.IDailyPicksDetailService", "com.baidu.baidutranslate.service.DailyPicksDetailServiceImpl", "/main/daily_picks_detail");
        put(providers, "com.baidu.baidutranslate.feed.IFeedDetailJumpProvider", "com.baidu.baidutranslate.daily.provider.FeedDetailJumpProvider", "/main/feed/jumper");
        put(providers, "com.baidu.baidutranslate.feed.IFeedTravelSentenceProvider", "com.baidu.baidutranslate.daily.provider.FeedTravelSentenceProvider", "/main/feed/sentence");
        put(providers, "com.baidu.baidutranslate.common.provider.IMainPageService", "com.baidu.baidutranslate.service.MainPageServiceImpl", "/main/mainpage");
        put(providers, "com.baidu.baidutranslate.common.provider.IOcrService", "com.baidu.baidutranslate.service.OcrServiceImpl", "/main/ocrpage");
        put(providers, "com.baidu.baidutranslate.common.provider.IQuickSearchService", "com.baidu.baidutranslate.service.QuickSearchServiceImpl", "/main/quicksearch");
        put(providers, "com.baidu.baidutranslate.common.provider.ISettingConfigService", "com.baidu.baidutranslate.setting.service.SettingConfigServiceImpl", "/mine/setting_config");
        put(providers, "com.baidu.baidutranslate.common.provider.IModuleRouterService", "com.baidu.baidutranslate.service.ModuleRouterServiceImpl", "/module/router");
        put(providers, "com.baidu.baidutranslate.common.provider.IModuleServiceService", "com.baidu.baidutranslate.service.ModuleServiceServiceImpl", "/module/service");
        put(providers, "com.baidu.baidutranslate.router.push.IPushProvider", "com.baidu.translate.push.PushProvider", "/push/provider");
        put(providers, "com.baidu.baidutranslate.common.provider.IReadingBridgeProvider", "com.baidu.baidutranslate.reading.provider.ReadingBridgeProvider", "/reading/bridge");
        put(providers, "com.baidu.baidutranslate.common.provider.IContextInstanceOfProvider", "com.baidu.baidutranslate.service.ContextInstanceOfServiceImpl", "/utils/context_instance_of");
        put(providers, "com.baidu.baidutranslate.common.provider.IEnglishOralContestProvider", "com.baidu.baidutranslate.daily.provider.EnglishOralContestProvider", "/utils/english_oral_contest");
        put(providers, "com.baidu.baidutranslate.feed.IInterestProvider", "com.baidu.translate.interest.provider.InterestProvider", "/welcome/interest/provider");
    }

    private static void put(Map<String, RouteMeta> providers, String service, String className, String path) {
        Map<String, RouteMeta> one = new HashMap<>();
        ARouter$$Group$$app.put(one, RouteType.PROVIDER, className, path);
        // Unlike the table arouter-compiler writes, which puts each provider's RouteMeta
        // unconditionally, a service is added here only when ARouter$$Group$$app.put left an entry
        // under its path.
        if (one.containsKey(path)) {
            providers.put(service, one.get(path));
        }
    }
}
