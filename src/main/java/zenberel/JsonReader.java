package zenberel;

/**
 * Reads JSON values from a string, one character at a time; JsonArray drives it.
 */
public final class JsonReader {

	private final String text;
	/**
	 * Index of the next character. peek can move it past text.length(), and back() moves it back.
	 */
	private int position;

	public JsonReader(final String text) {
		this.text = text;
	}

	/**
	 * Consumes and returns the next non-blank character, or 0 past the end.
	 */
	public char peek() {
		for (;;) {
			// Past the end, peek yields 0 and still advances, so a following back() returns to the
			// end.
			final char c = position < text.length() ? text.charAt(position) : 0;
			position++;
			// Every character up to ' ' is skipped as blank, control characters included.
			if (c == 0 || c > ' ')
				return c;
		}
	}

	/**
	 * Steps back over the character that peek returned.
	 */
	public void back() {
		position--;
	}

	/**
	 * Reads the next value: a String, a JsonArray, or a bare word: null, true or false, a number,
	 * or else the word itself.
	 */
	public Object next() throws ParseException {
		final char first = peek();
		if (first == '"')
			return readString();
		// Steps back onto the first non-blank character, so a '[' is there for JsonArray's first
		// peek and a bare word starts here.
		back();
		if (first == '[')
			return new JsonArray(this);

		final int start = position;
		// A bare word ends at a blank, ',', ';', ']' or the end of the text. For example, "x; "
		// gives "x".
		while (position < text.length() && " \t\r\n,;]".indexOf(text.charAt(position)) < 0)
			position++;
		final String word = text.substring(start, position);
		if (word.length() == 0)
			throw error("Missing value");
		if (word.equals("null"))
			return null;
		if (word.equals("true") || word.equals("false"))
			return new Boolean(word.equals("true"));
		try {
			// Long is tried first so 12 stays a Long. "-1.5" fails here and becomes a Double, and
			// anything neither parses as comes back as the word itself.
			return new Long(Long.parseLong(word));
		} catch (final NumberFormatException notLong) {
		}
		try {
			return Double.valueOf(word);
		} catch (final NumberFormatException notDouble) {
			return word;
		}
	}

	private String readString() throws ParseException {
		final StringBuffer result = new StringBuffer();
		for (;;) {
			if (position >= text.length())
				throw error("Unterminated string");
			char c = text.charAt(position++);
			if (c == '"')
				return result.toString();
			// A backslash followed by any other character keeps that character, so \" gives '"'
			// and \\ gives '\'. A backslash at the very end falls through to the
			// unterminated-string error.
			if (c == '\\' && position < text.length()) {
				c = text.charAt(position++);
				if (c == 'n')
					c = '\n';
				else if (c == 't')
					c = '\t';
				else if (c == 'r')
					c = '\r';
				else if (c == 'u' && position + 4 <= text.length()) {
					try {
						c = (char) Integer.parseInt(text.substring(position, position + 4), 16);
					} catch (final NumberFormatException e) {
						throw error("Bad escape");
					}
					position += 4;
				}
			}
			result.append(c);
		}
	}

	public ParseException error(final String message) {
		// Reports the position where reading stopped, which usually lies just past the offending
		// character.
		return new ParseException(message + " at character " + position);
	}
}
