package net.dortevo.xctool;

import java.util.ArrayList;

/** Element of the XML settings tree: tag name plus ordered children. */
public final class SettingsNode {
	public final String name;
	public final ArrayList<TreeItem> items = new ArrayList<>();

	public SettingsNode(String name) {
		this.name = name;
	}

	public void putAttribute(SettingsKey key, SettingsValue value) {
		items.add(new TreeItem(key, value));
	}

	public void addChild(SettingsNode child) {
		items.add(new TreeItem(new SettingsKey(child.name), child));
	}
}
