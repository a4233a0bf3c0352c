package net.dortevo.xctool;

/** One child of a SettingsNode: a (key, value) leaf or a nested SettingsNode. */
public final class TreeItem {
	public final SettingsKey key;
	public final Object value;

	public TreeItem(SettingsKey key, Object value) {
		this.key = key;
		this.value = value;
	}
}
