package com.cynefen.translate.util;

public final class PinyinConverter {

    private static net.a.a.a.b_2 format =
            new net.a.a.a.b_2();
    static {
        format.a(net.a.a.a.a_2.b);
        format.a(net.a.a.a.c.b);
        format.a(net.a.a.a.d.b);
    }

    public enum PinyinFormat {
        FULL, HEAD
    }

    @SuppressWarnings("boxing")
    public static String convert(String src, PinyinFormat format2x) {
        if (src == null || src.isEmpty()) {
            return "";
        }

        String result = null;

        StringBuilder pybuf = new StringBuilder();

        char[] srcChar = null;

        srcChar = src.trim().toCharArray();

        for (char element : srcChar) {
            int item = element;
            if (item > 128) { // 非英文字符转为拼音
                try {
                    String[] pys = net.a.a.b_2.a(element, format);

                    Object addContent;
                    if (pys == null || pys.length == 0) {
                        // 特殊符号
                        pybuf.append(element);
                    } else {
                        if (PinyinFormat.HEAD.equals(format2x)) {
                            addContent = pys[0].charAt(0);
                        } else {
                            addContent = pys[0];
                        }
                        pybuf.append(addContent);
                    }
                } catch (net.a.a.a.a.a_2 e) {
                    pybuf.append(element);
                }

            } else {
                // 英文字母转为大写
                if (item >= 97 && item <= 122) {
                    item -= 32;
                    char upperChar = (char) item;
                    pybuf.append(upperChar);
                } else {
                    pybuf.append(element);
                }
            }
        }

        result = pybuf.toString();

        return result;
    }
}
