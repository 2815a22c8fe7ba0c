/*
 * Empty interface with no members, usable only as a type marker.
 */
package com.baidu.baidutranslate.common.base.ioc;

public interface Pageable {
}
