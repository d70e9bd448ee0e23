/*
 * Keeps a message layout, its encoded info string and object array, and decodes a flags integer
 * from the start of that string for getSyntax.
 */
package unnamed;

public final class MessageInfo {
	public final MessageLayout schema;
	public final String encodedInfo;
	public final int flags;
	public final Object[] objects;

	public MessageInfo(MessageLayout messageLayout, String str, Object[] objArr) {
		schema = messageLayout;
		encodedInfo = str;
		objects = objArr;
		char charAt = str.charAt(0);
		if (charAt < '\ud800') {
			flags = charAt;
			return;
		}
		// Characters at or above 0xD800 carry 13 more bits each; the first lower one ends the value
		int value = charAt & 8191;
		int shift = 13;
		int position = 1;
		char next;
		while ((next = str.charAt(position++)) >= '\ud800') {
			value |= (next & 8191) << shift;
			shift += 13;
		}
		// For example the chars 0xD805 then 0x0002 give 0x1805 | (2 << 13), which is 22533.
		flags = value | (next << shift);
	}


	public final int getSyntax() {
		int i = flags;
		// Bit 0 is tested first, so flags 5 gives 1 even though bit 2 is set; with neither bit set
		// the result is 2.
		if ((i & 1) == 1) {
			return 1;
		}
		if ((i & 4) == 4) {
			return 3;
		}
		return 2;
	}
}
