/*
 * Two-step lifecycle contract: prepare sets resources up, release frees them.
 */
package com.baidu.baidutranslate.common.base.a;

public interface Recyclable {
	void prepare();

	void release(); //回收释放资源
}
