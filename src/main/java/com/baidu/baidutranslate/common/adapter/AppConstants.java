package com.baidu.baidutranslate.common.adapter;

/**
 * States of the "load more" footer of a list.
 */
public final class AppConstants {
    /** Loading the next page (the footer shows the loading text). */
    public static final int LOAD_MORE_DEFAULT = 0;
    /** Every page is loaded. */
    public static final int LOAD_STATE_NO_MORE = 1;
    /** Loading the next page failed. */
    public static final int LOAD_STATE_FAILED = 2;
}
