/*
 * Turns a count into a short display string: 1000 to 9999 become x.xK, 10000 and up become x.xW,
 * and anything else is printed as is.
 */
package com.baidu.baidutranslate.skincenter.f;

/**
 * 皮肤数字显示格式
 */
public final class CountFormatter {

    /**
     * 格式化数字以便显示
     *
     * @param count 待格式化的数字
     * @return 如果数字大于999并且小于一万显示成x.xK, 如果数字大于等于一万显示成x.xW,
     *         否则原样显示
     */
    public static String formatCount(long count) {
        if (count > 999 && count < 10000) {
            // 返回1.1K这种形式
            final long cnt = count / 100;
            return "" + cnt / 10 + "." + cnt % 10 + "K";
        } else if (count >= 10000) {
            // 返回1.1W这种形式
            final long cnt = count / 1000;
            return "" + cnt / 10 + "." + cnt % 10 + "W";
        } else {
            return String.valueOf(count);
        }
    }
}
