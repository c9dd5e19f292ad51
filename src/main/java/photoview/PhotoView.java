package photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photoview library's PhotoView under this package, so layouts and callers can name it here.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
	}
}
