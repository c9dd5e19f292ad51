// Stand-in for an obfuscated view helper library (not served): moves a view sideways.
package com.a.a;

import android.view.View;

public class a_2 {

	public static void a(View view, float translationX) {
		view.setTranslationX(translationX);
	}
}
