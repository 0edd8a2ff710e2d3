package zenberel;

/**
 * Writes JSON values; JsonArray.toString uses it for each item.
 */
public final class JsonObject {

	private JsonObject() {
	}

	/**
	 * A String is quoted and escaped, null is written as null, anything else (a number, a boolean,
	 * a JsonArray) as its toString.
	 */
	public static String valueToString(final Object value) {
		if (value == null)
			return "null";
		// A Long 12 is written as "12", a Double -1.5 as "-1.5", and a nested JsonArray by its own
		// toString.
		if (!(value instanceof String))
			return value.toString();
		final String text = (String) value;
		final StringBuffer result = new StringBuffer("\"");
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			// Only these characters are escaped. JsonReader.readString reads each of these escapes
			// back, so strings containing them round-trip.
			if (c == '"' || c == '\\')
				result.append('\\').append(c);
			else if (c == '\n')
				result.append("\\n");
			else if (c == '\t')
				result.append("\\t");
			else if (c == '\r')
				result.append("\\r");
			else
				result.append(c);
		}
		return result.append('"').toString();
	}
}
