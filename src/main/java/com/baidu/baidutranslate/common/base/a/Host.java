/*
 * Component that accepts registration of a Recyclable of type T.
 */
package com.baidu.baidutranslate.common.base.a;

public interface Host<T extends Recyclable> {
    void register(T p);
}
