// Stands in for the app's backend (the PHP server that APIInterface calls) for runs and tests here.
package backend;

/** A refused request: the reply carries this erro_code and erro_message, with result "". */
public class Refused extends Exception {
	public final String code;

	public Refused(String code, String message) {
		super(message);
		this.code = code;
	}
}
