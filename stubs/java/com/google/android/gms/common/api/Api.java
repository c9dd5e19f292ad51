// Stand-in for Google Play services (not served): names an API to add to a client.
package com.google.android.gms.common.api;

public class Api {
}
