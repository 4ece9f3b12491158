// Stands in for the app's backend (the PHP server that APIInterface calls) for runs and tests here.
package backend;

/** One API path; what it returns becomes the reply's "result" (null → ""). */
public interface Endpoint {
	Object handle(Req r) throws Refused;
}
