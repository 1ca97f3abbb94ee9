/*
 * Composite item that calls unpack on its items in list order, so later expressions see map
 * entries written by earlier ones.
 */
package tw.com.jaltetix.online.mapper;

import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.online.Context;

public class Mapper implements Item {

	private List<Item> items = new ArrayList<Item>();
	
	public void unpack(Context ctx) {
		for (Item item : items) {
			item.unpack(ctx);
		}
	}

	public void setItems(List<Item> items) {
		this.items.addAll(items);
	}
	
	/**
	 * Strings are compiled here, so a malformed expression fails during configuration. Both
	 * setters append rather than replace.
	 */
	public void setStringItems(List<String> stritems) {
		for (int i = 0; i < stritems.size(); i++) {
			items.add(new ItemEL(stritems.get(i)));
		}
	}
	
}
