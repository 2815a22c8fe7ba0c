package com.baidu.rp.lib.model;

/**
 * The outcome of a job: a code (0 for success, otherwise the reason it failed) and the data it
 * produced.
 */
public class ResultData<T> {

	public int code;

	public T data;
}
