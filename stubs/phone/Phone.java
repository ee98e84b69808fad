/*
 * Stand-in for what a phone holds and Robolectric lacks: installs the providers of this folder
 * for their authorities, and the app store package that owns the recent-search provider.
 */
package phone;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class Phone {

	public static final String STORE_PACKAGE = "com.android.vending";

	public static void installProviders() {
		Robolectric.setupContentProvider(PhoneProvider.CallLog.class, "call_log");
		Robolectric.setupContentProvider(PhoneProvider.Sms.class, "sms");
		Robolectric.setupContentProvider(PhoneProvider.Contacts.class, "com.android.contacts");
	}

	public static void installStore() {
		Robolectric.setupContentProvider(StoreSearchProvider.class, StoreSearchProvider.AUTHORITY);
		ProviderInfo provider = new ProviderInfo();
		provider.authority = StoreSearchProvider.AUTHORITY;
		provider.packageName = STORE_PACKAGE;
		provider.name = StoreSearchProvider.class.getName();
		installApp(STORE_PACKAGE, "Store", provider);
	}

	/** Installs a package with that label, owning the given providers. */
	public static void installApp(String packageName, String label, ProviderInfo... providers) {
		// Unlike a real install, the package gets only a name, a label and its providers, with no
		// activities or version.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.providers = providers;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
