/*
 * Groups StepCounter items under a title. The list is created on the first addItem, so getItems
 * returns null until then and afterwards returns the live list.
 */
package com.baidu.baidutranslate.funnyvideo.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题的StepCounter分组
 */
public final class ItemGroup {

	private String title;
	private List<StepCounter> items;
	
	public final String getTitle() {
		return title;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final List<StepCounter> getItems() {
        return this.items;
	}
	
	public final void addItem(StepCounter item) {
        if (this.items == null) {
			this.items = new ArrayList<StepCounter>();
		}
		this.items.add(item);
	}
}
