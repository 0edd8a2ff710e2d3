/*
 * Holds a parsed JSON-style list in a Vector, filled by reading values from a JsonReader until
 * ']', and prints it back through JsonObject.valueToString.
 */
package zenberel;

import java.util.Vector;

public final class JsonArray {

	private Vector items = new Vector();

	public JsonArray() {
	}

	public JsonArray(final JsonReader reader) throws ParseException {
		this();
		// consume the opening '['
		reader.peek();
		if (reader.peek() == ']')
			return;
		reader.back();

		for (;;) {
			// A ',' where a value should start stores null for an empty slot, so [1,,2] holds
			// three items.
			if (reader.peek() == ',') {
				reader.back();
				items.addElement(null);
			} else {
				reader.back();
				final Object value = reader.next();
				items.addElement(value);
			}

			// ';' separates items just like ','; a separator followed directly by ']' ends the
			// array, so [1,] holds one item.
			switch (reader.peek()) {
			case ';':
			case ',':
				if (reader.peek() == ']')
					return;
				else {
					reader.back();
					continue;
				}

			case ']':
				return;
			}

			throw reader.error("Expected a ',' or ']'");
		}
	}

	/**
	 * The item at index: a String, a JsonArray, a Boolean, a Long, a Double, or null.
	 */
	public Object get(final int index) {
		return items.elementAt(index);
	}

	private String join(final String separator) throws ParseException {
		final int size = items.size();
		final StringBuffer result = new StringBuffer();
		for (int i = 0; i < size; i++) {
			if (i > 0)
				result.append(separator);
			result.append(JsonObject.valueToString(items.elementAt(i)));
		}

		return result.toString();
	}

	public String toString() {
		try {
			return '[' + join(",") + ']';
		} catch (final Exception exception) {
			return null;
		}
	}
}
