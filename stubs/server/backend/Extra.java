// Part of the stand-in for the app's backend server: the other version's endpoints (ApiUrls).
package backend;

final class Extra {

	static void routes(BackendServer b) {
	}
}
