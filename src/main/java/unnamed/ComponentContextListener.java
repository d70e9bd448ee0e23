/*
 * Forwards the context-available callback to one of two static methods, picked by the construction
 * index: 0 uses the ComponentActivity one, any other value the FragmentActivity one.
 */
package unnamed;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;

public final class ComponentContextListener implements OnContextAvailableListener {

	public final byte index;
	public final ComponentActivity component;
	public ComponentContextListener(ComponentActivity componentActivity, byte b) {
		index = b;
		component = componentActivity;
	}

	@Override
	public final void onContextAvailable(Context context) {
		switch (index) {
			case 0:
				ComponentActivity.b(component, context);
				break;
			default:
				// The cast throws ClassCastException unless the stored activity is a
				// FragmentActivity.
				FragmentActivity.g((FragmentActivity) component, context);
		}
	}
}
