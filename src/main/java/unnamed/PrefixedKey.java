/*
 * Bundles a key's type URL, parsed key data, format, manager, output prefix type and optional id
 * requirement.
 */
package unnamed;

public final class PrefixedKey implements KeyHandle {
	public final String typeUrl;
	public final KeyData keyData;
	public final KeyFormat keyFormat;
	public final KeyManager keyManager;
	public final OutputPrefixType outputPrefixType;
	public final Integer idRequirement;

	public PrefixedKey(String str, KeyData keyData, KeyFormat keyFormat, KeyManager keyManager, OutputPrefixType outputPrefixType, Integer idRequirement) {
		typeUrl = str;
		this.keyData = keyData;
		this.keyFormat = keyFormat;
		this.keyManager = keyManager;
		this.outputPrefixType = outputPrefixType;
		this.idRequirement = idRequirement;
	}

	/**
	 * Requires that RAW keys have no id requirement and every other prefix type has one; on a
	 * mismatch it logs and returns null rather than throwing, so callers must check for null. Only
	 * after that check is the type URL parsed into KeyData.
	 */
	public static PrefixedKey create(String str, KeyFormat keyFormat, KeyManager keyManager, OutputPrefixType outputPrefixType, Integer num) {
		if (outputPrefixType == OutputPrefixType.RAW) {
			if (num != null) {
				ErrorLogger.log("Keys with output prefix type raw should not have an id requirement.");
				return null;
			}
		} else if (num == null) {
			ErrorLogger.log("Keys with output prefix type different from raw should have an id requirement.");
			return null;
		}
		KeyData keyData = KeyDataParser.parse(str);
		return new PrefixedKey(str, keyData, keyFormat, keyManager, outputPrefixType, num);
	}

	@Override
	public final KeyData getKeyData() {
		return keyData;
	}
}
