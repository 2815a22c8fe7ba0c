/*
 * Puts 49 routes into the map that ARouter hands to loadInto, keyed by path. Each route is an
 * activity, fragment or provider given by class name. arouter-compiler writes a separate class
 * like this for each route group, but this one holds routes from many groups, from activity
 * through welcome.
 */
package com.alibaba.android.arouter.routes;

// The route table arouter-compiler would write for the app (this build runs no annotation
// processor); made by build/routes.py from the @Route annotations.

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        put(atlas, RouteType.ACTIVITY, "com.baidu.baidutranslate.activity.IOCFragmentActivity", "/activity/ioc");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.funnyvideo.router.ColumnAttentionProvider", "/app/column/attention");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.funnyvideo.router.ColumnHolderProvider", "/app/column/holder");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.service.SecondQueryPopServiceImpl", "/app/second_query_pop");
        put(atlas, RouteType.ACTIVITY, "com.baidu.baidutranslate.activity.TransAgainActivity", "/app/trans_again_activity");
        put(atlas, RouteType.ACTIVITY, "com.baidu.baidutranslate.arface.activity.ARActivity", "/arface/mainpage");
        put(atlas, RouteType.PROVIDER, "com.baidu.translate.bluetooth.BluetoothProvider", "/bluetooth/main");
        put(atlas, RouteType.ACTIVITY, "com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity", "/common/activity/ioc");
        put(atlas, RouteType.FRAGMENT, "com.baidu.baidutranslate.discover.fragment.DiscoverFragment", "/discover/home");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.discover.router.AttentionJumpProvider", "/discover/my/follows");
        put(atlas, RouteType.ACTIVITY, "com.baidu.baidutranslate.discover.activity.PunchActivity", "/discover/punch");
        put(atlas, RouteType.ACTIVITY, "com.baidu.baidutranslate.discover.activity.PunchCalendarActivity", "/discover/punch_calendar");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.discover.router.VideoPlayerServiceImpl", "/discover/video_player");
        put(atlas, RouteType.ACTIVITY, "com.baidu.baidutranslate.discover.activity.VideoUserCenterActivity", "/discover/video_user_center");
        put(atlas, RouteType.PROVIDER, "com.baidu.translate.feed.provider.FeedAdapterBuilder", "/feed/builder/adapter");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.service.FunctionStatusServiceImpl", "/functions/funciton_open_status");
        put(atlas, RouteType.ACTIVITY, "com.baidu.baidutranslate.favorite.ui.AddEditGroupActivity", "/funnyword/add_edit");
        put(atlas, RouteType.ACTIVITY, "com.baidu.baidutranslate.favorite.ui.ContentFavoriteActivity", "/funnyword/content_favorite");
        put(atlas, RouteType.FRAGMENT, "com.baidu.baidutranslate.favorite.FunnyWordFragment", "/funnyword/home");
        put(atlas, RouteType.FRAGMENT, "com.baidu.baidutranslate.favorite.ui.DefaultGroupFragment", "/funnyword/set_default_group");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.service.IHumanTransServiceImpl", "/human_trans/human_trans_service");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.service.IocFragmentServiceImpl", "/ioc/service");
        put(atlas, RouteType.ACTIVITY, "com.baidu.baidutranslate.login.LoginActivity", "/login_regist/login");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.service.ConversationServiceImpl", "/main/conversation");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.service.DailyPicksDetailServiceImpl", "/main/daily_picks_detail");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.daily.provider.FeedDetailJumpProvider", "/main/feed/jumper");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.daily.provider.FeedTravelSentenceProvider", "/main/feed/sentence");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.service.MainPageServiceImpl", "/main/mainpage");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.service.OcrServiceImpl", "/main/ocrpage");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.service.QuickSearchServiceImpl", "/main/quicksearch");
        put(atlas, RouteType.FRAGMENT, "com.baidu.baidutranslate.setting.fragment.MineFragment", "/mine/home");
        put(atlas, RouteType.FRAGMENT, "com.baidu.baidutranslate.setting.fragment.ModifyInfoFragment", "/mine/info_edit");
        put(atlas, RouteType.FRAGMENT, "com.baidu.baidutranslate.setting.fragment.ModifyNickNameFragment", "/mine/nickname_edit");
        put(atlas, RouteType.FRAGMENT, "com.baidu.baidutranslate.setting.fragment.FunctionSettingsFragment", "/mine/setting");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.setting.service.SettingConfigServiceImpl", "/mine/setting_config");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.service.ModuleRouterServiceImpl", "/module/router");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.service.ModuleServiceServiceImpl", "/module/service");
        put(atlas, RouteType.FRAGMENT, "com.baidu.baidutranslate.funnyvideo.fragment.MyVideoFragment", "/my_video/home");
        put(atlas, RouteType.ACTIVITY, "com.baidu.baidutranslate.pic.OcrWordActivity", "/ocr/word/activity");
        put(atlas, RouteType.PROVIDER, "com.baidu.translate.push.PushProvider", "/push/provider");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.reading.provider.ReadingBridgeProvider", "/reading/bridge");
        put(atlas, RouteType.ACTIVITY, "com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity", "/reading/punchreading");
        put(atlas, RouteType.FRAGMENT, "com.baidu.baidutranslate.fragment.CommonWebFragment", "/settings_message/home");
        put(atlas, RouteType.FRAGMENT, "com.baidu.baidutranslate.skincenter.SkinCenterFragment", "/skin_center/home");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.service.ContextInstanceOfServiceImpl", "/utils/context_instance_of");
        put(atlas, RouteType.PROVIDER, "com.baidu.baidutranslate.daily.provider.EnglishOralContestProvider", "/utils/english_oral_contest");
        put(atlas, RouteType.ACTIVITY, "com.baidu.baidutranslate.activity.WelcomePageActivity", "/welcome/activity");
        put(atlas, RouteType.FRAGMENT, "com.baidu.translate.interest.welcome.WelcomeInterestFragment", "/welcome/interest/fragment");
        put(atlas, RouteType.PROVIDER, "com.baidu.translate.interest.provider.InterestProvider", "/welcome/interest/provider");
    }

    /**
     * The class is loaded by name, so a route whose class cannot be found is dropped without
     * error. Code written by arouter-compiler names the class directly and would fail to load
     * instead. The group is the path's first segment, so "/activity/ioc" gives "activity".
     */
    static void put(Map<String, RouteMeta> atlas, RouteType type, String className, String path) {
        try {
            atlas.put(path, RouteMeta.build(type, Class.forName(className), path,
                    path.split("/")[1], null, -1, Integer.MIN_VALUE));
        } catch (ClassNotFoundException e) {
            // not in this build
        }
    }
}
