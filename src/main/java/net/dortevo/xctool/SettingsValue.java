package net.dortevo.xctool;

/** Boxed value of a settings-tree leaf. */
public final class SettingsValue {
	public final Object value;

	public SettingsValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
