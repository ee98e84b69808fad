/*
 * Stand-in for the phone's home screen, not a test of a job: it installs the phone's providers
 * and store from this folder, starts the activity that the package manager resolves for the
 * app's MAIN/LAUNCHER intent under Robolectric, and prints that activity and the text of each
 * visible view on its screen. Run it with: mvn -q test -Dtest=HomeScreen
 */
package phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

	@Test
	public void start() throws Exception {
		Phone.installProviders();
		Phone.installStore();
		// The storage figures of this machine's disk stand for the phone's data partition.
		File disk = new File(".");
		ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / 4096),
				(int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));

		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo resolved = context.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
		Class<? extends Activity> screen = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
		// A launcher asks the system to start the activity. Here, Robolectric builds it and drives
		// it through create, start and resume on this thread.
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

		System.out.println("Showing: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
