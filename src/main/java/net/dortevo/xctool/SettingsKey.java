package net.dortevo.xctool;

/** Key of a settings-tree leaf: the XML element name, or its slash-joined path when loading. */
public final class SettingsKey {
	public final String text;

	public SettingsKey(String text) {
		this.text = text;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof SettingsKey && text.equals(((SettingsKey) other).text);
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}
}
