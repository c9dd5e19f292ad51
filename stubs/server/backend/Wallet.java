// Part of the stand-in for the app's backend server: points, shells, gold, bank cards and withdrawals.
package backend;

final class Wallet {

	static void routes(BackendServer b) {
	}
}
