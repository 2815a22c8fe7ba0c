/*
 * Plain holder for a collected video's display data, with public fields and no accessors.
 */
package com.baidu.baidutranslate.data.model;

public class VideoCollectData {

	public String thumbUrl;    // 视频预览图
	public String detail;
	public String vId;
	public String userPic;
	public String userName;
	public String title;
	public String createTime;
	public int atype;
}
