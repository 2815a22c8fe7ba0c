/*
 * Lets long-running download code poll whether its work has been cancelled.
 */
package com.baidu.down.request.cancel;

/**
 * 用于判断当前是否已经被cancel
 */
public interface CancelCheck {
	public boolean isCancelled();
}
