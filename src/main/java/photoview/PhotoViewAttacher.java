package photoview;

import android.widget.ImageView;

/**
 * The photoview library's PhotoViewAttacher under this package; its listener types
 * (OnViewTapListener ...) are reached through it.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}
}
