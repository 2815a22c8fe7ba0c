package com.baidu.baidutranslate.share;

/**
 * Declaration order is not the grid order; ShareDialog.getSharePlats chooses and orders the
 * channels for each share type.
 */
public enum SharePlat {
	WEIXIN/*weixin*/,
	WEIXIN_CIRCLE,
	QQ,
	QZONE,
	WEIBO,
	MESSAGE,//短信
	EMAIL,
	MORE,//更多
	COPY_LINK; //复制链接
}
