// Part of the stand-in for the app's backend server: publishing shares, praise, reports, invites.
package backend;

final class Feed {

	static void routes(BackendServer b) {
	}
}
