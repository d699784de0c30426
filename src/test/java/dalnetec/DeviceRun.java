package dalnetec;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.R;

/** Pictures on the device and the photo picker, images shown, and lists, for the place and channel jobs. */
public final class DeviceRun {

	/** A 1x1 PNG. */
	public static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	private DeviceRun() {
	}

	/** Puts pictures where the photo picker looks (it lists them by name). */
	public static void pictures(String... names) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		for (String name : names) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				out.write(PNG);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Puts a picture where the photo picker looks; its file. */
	public static File pictureOnDevice(String name) {
		pictures(name);
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
	}

	/** Picks the pictures at these places in the picker that {@code from} opened, and hands them back. */
	public static void pick(Activity from, int... which) {
		Activity picker = AppRun.openForResult(from);
		GridView grid = (GridView) picker.findViewById(R.id.camphoto_grid);
		for (int i : which) {
			grid.performItemClick(null, i, i);
		}
		AppRun.click(picker, R.id.camphoto_done_txt);
		AppRun.returnResult(from, picker);
	}

	/** The file the stand-in server keeps for an upload under this name. */
	public static File uploaded(String key) {
		return new File(AppRun.server().getUploadDir(), key);
	}

	/** The address an image view was last asked to show (without the size the loader adds). */
	public static String image(View view) {
		String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) view);
		return key == null ? null : key.replaceFirst("_\\d+x\\d+$", "");
	}

	/** The rows shown (without a list's headers and footers). */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
