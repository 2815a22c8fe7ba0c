// Stand-in for the wallet SDK's statistics event names (StatServiceEvent).
package com.baidu.wallet.base.stastics;

public final class StatServiceEvent {
    public static final String CLICK_SCAN_CODE_USER_HELP = "click_scan_code_user_help";
    public static final String ENVENT_QUERY_PAYCODE_RESULT_RPT = "envent_query_paycode_result_rpt";
    public static final String ENVENT_QUERY_PAYCODE_RET_PUSH = "envent_query_paycode_ret_push";
    public static final String EVENT_QUICK_PASS_CLICK_OPEN = "event_quick_pass_click_open";
    public static final String EVENT_QUICK_PASS_ENTRY = "event_quick_pass_entry";
    public static final String EVENT_QUICK_PASS_OPEN = "event_quick_pass_open";
    public static final String EVENT_TRANSFERACCOUNTS_HOME_COSTOMER_SERVICE_CLICK = "event_transferaccounts_home_costomer_service_click";
    public static final String HANDLE_QUERY_PAYCODE_RESULT = "handle_query_paycode_result";
    public static final String REFRESH_PAYCODE_BY_CHANGE_CARD = "refresh_paycode_by_change_card";
    public static final String REFRESH_PAYCODE_BY_TIMER = "refresh_paycode_by_timer";
    public static final String REFRESH_PAYCODE_BY_USER = "refresh_paycode_by_user";
    public static final String RESPONSE_OF_QUERY_PAYCODE_RESULT = "response_of_query_paycode_result";

    private StatServiceEvent() {
    }
}
