/*
 * Checked exception for parse failures; the Throwable form keeps only the message.
 */
package zenberel;

public final class ParseException extends Exception
{
	public ParseException(final String message)
	{
		super(message);
	}

	public ParseException(final Throwable throwable)
	{
		super(throwable.getMessage());
	}
}
