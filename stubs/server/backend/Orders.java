// Part of the stand-in for the app's backend server: events, orders, payment, trips and travellers.
package backend;

final class Orders {

	static void routes(BackendServer b) {
	}
}
