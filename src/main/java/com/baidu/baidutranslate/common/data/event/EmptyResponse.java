/*
 * Event type with no fields or methods, so it carries no data.
 */
package com.baidu.baidutranslate.common.data.event;

public final class EmptyResponse {
}
