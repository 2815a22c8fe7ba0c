/*
 * Mutable pair of long byte positions, start and end, held in public fields.
 */
package com.baidu.down.request.handler;

public final class ByteRange {
	/**
	 * 初始大小
	 */
	public long start;

	/**
	 * 下载终止大小
	 */
	public long end;
}
